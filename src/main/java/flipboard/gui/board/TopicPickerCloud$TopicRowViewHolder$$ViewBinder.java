/*
 * Gathers the four topic tag views of a row layout into a TopicRowViewHolder's tagViews list and
 * returns an unbinder that clears that list. Each lookup goes through findRequiredView, so the row
 * layout must contain all four ids.
 */
package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.TopicTagView;

public class TopicPickerCloud$TopicRowViewHolder$$ViewBinder<T extends TopicPickerCloud.TopicRowViewHolder> implements ViewBinder {
  @Override
  public final Unbinder bind(final Finder finder, final Object target, Object source) {
    TopicPickerCloud.TopicRowViewHolder holder = (TopicPickerCloud.TopicRowViewHolder) target;
    // The unbinder keeps the holder so that it can null the holder's list later.
    InnerUnbinder unbinder = new InnerUnbinder<>(holder);
    holder.tagViews = Utils.listOf(new TopicTagView[]{(TopicTagView) finder.findRequiredView(source, R.id.topic_tag_1, "field 'topicTagViews'"), (TopicTagView) finder.findRequiredView(source, R.id.topic_tag_2, "field 'topicTagViews'"), (TopicTagView) finder.findRequiredView(source, R.id.topic_tag_3, "field 'topicTagViews'"), (TopicTagView) finder.findRequiredView(source, R.id.topic_tag_4, "field 'topicTagViews'")});
    return unbinder;
  }

  protected static class InnerUnbinder<T extends TopicPickerCloud.TopicRowViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first call already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tagViews = null;
      this.target = null;
    }
  }
}
