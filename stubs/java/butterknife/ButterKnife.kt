// Replacement for KotterKnife's view-binding delegates (butterknife.bindView), which no registry
// serves: each delegate looks its view up lazily by id on first read and throws when it is missing.
package butterknife

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = LazyView(id) { _: View -> findViewById<View>(id) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = LazyView(id) { _: Activity -> findViewById<View>(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        LazyView(id) { _: RecyclerView.ViewHolder -> itemView.findViewById<View>(id) }

private class LazyView<T, V : View>(private val id: Int, private val finder: (T) -> View?) : ReadOnlyProperty<T, V> {
    private var value: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val found = value ?: finder(thisRef) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        value = found
        return found
    }
}
