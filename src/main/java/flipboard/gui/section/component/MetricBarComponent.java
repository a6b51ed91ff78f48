package flipboard.gui.section.component;

import flipboard.gui.MetricBar;
import flipboard.model.Metric;

import java.util.List;

/**
 * Fills a MetricBar with a user's metrics (at most maxMetrics) and reports clicks on the clickable
 * ones.
 */
public class MetricBarComponent {
    public interface OnMetricClickListener {
        List<String> getClickableMetricTypes();

        void onMetricClick(Metric metric);
    }

    final MetricBar metricBar;
    final int maxMetrics;
    OnMetricClickListener onMetricClickListener;

    public MetricBarComponent(MetricBar metricBar, int maxMetrics) {
        this.metricBar = metricBar;
        this.maxMetrics = maxMetrics;
    }

    public void setOnMetricClickListener(OnMetricClickListener listener) {
        onMetricClickListener = listener;
    }

    /** Loads the user's metrics into the bar. */
    public void setUserId(String uid) {
        throw new UnsupportedOperationException("unjoined");
    }
}
