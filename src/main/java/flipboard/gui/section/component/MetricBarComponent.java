/*
 * Builds one text label per metric of a user inside a MetricBar, showing at most maxMetrics of
 * them. setUserId requests the metrics on an IO thread and applies the result on the main thread
 * through setMetrics, which rebuilds the bar. A null uid clears the bar without a request. The
 * click listener is read while labels are built, so it must be set before the metrics arrive for
 * those labels to be clickable.
 */
package flipboard.gui.section.component;

import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.MetricBar;
import flipboard.model.FlapObjectResult;
import flipboard.model.Metric;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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

    /** Loads the user's metrics from the server into the bar (an anonymous user has none). */
    public void setUserId(String uid) {
        // No uid means there is nothing to fetch, so the bar is emptied right away.
        if (uid == null) {
            setMetrics(Collections.<Metric>emptyList());
            return;
        }
        // The request runs on the IO scheduler, and results come back on the main thread because
        // setMetrics changes views.
        FlapClient.getClient().getUserMetrics(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<FlapObjectResult<List<Metric>>>() {
                    @Override
                    public void onNext(FlapObjectResult<List<Metric>> response) {
                        setMetrics(response.result);
                    }
                });
    }

    /** One label per metric ("12 Followers"); the listener's clickable types report their clicks. */
    void setMetrics(List<Metric> metrics) {
        // Old labels are removed so repeated loads do not stack up.
        metricBar.removeAllViews();
        int spacing = metricBar.getResources().getDimensionPixelSize(R.dimen.default_spacing);
        // For example, 6 metrics with maxMetrics 4 show only the first four, in list order.
        for (int i = 0; i < metrics.size() && i < maxMetrics; i++) {
            final Metric metric = metrics.get(i);
            TextView label = new TextView(metricBar.getContext());
            label.setText(metric.value + " " + metric.displayName);
            label.setPadding(0, 0, spacing, 0);
            // getClickableMetricTypes is asked once per metric, and labels whose type it does not
            // list get no click handler.
            if (onMetricClickListener != null && onMetricClickListener.getClickableMetricTypes().contains(metric.type)) {
                label.setOnClickListener(v -> onMetricClickListener.onMetricClick(metric));
            }
            metricBar.addView(label);
        }
    }
}
