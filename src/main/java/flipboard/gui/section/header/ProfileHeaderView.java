package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.MetricBar;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.service.Account;

/**
 * The profile's header: the account name (tap to edit the account) over the user's metrics.
 */
public class ProfileHeaderView extends LinearLayout {
    final TextView nameTextView;
    final MetricBarComponent metricBarComponent;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameTextView = new TextView(context);
        addView(nameTextView);
        MetricBar metricBar = new MetricBar(context, null);
        addView(metricBar);
        metricBarComponent = new MetricBarComponent(metricBar, 4);
    }

    public void setOnAccountClickListener(OnClickListener listener) {
        nameTextView.setOnClickListener(listener);
    }

    public void setOnMetricClickListener(MetricBarComponent.OnMetricClickListener listener) {
        metricBarComponent.setOnMetricClickListener(listener);
    }

    /** account may be null (no flipboard account yet): the name is then left empty. */
    public void setAccount(Account account, String uid) {
        nameTextView.setText(account != null ? account.getName() : null);
        metricBarComponent.setUserId(uid);
    }
}
