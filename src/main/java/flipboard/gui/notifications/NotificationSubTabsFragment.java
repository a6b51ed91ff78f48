/*
 * Builds a white, padded vertical list and asks the server for the user's notifications, adding
 * one text line per notification when the reply comes. Once the activity is created, the same list
 * view is handed to the activity's bottom sheet. The request is not tied to the sheet, so lines
 * can appear after the sheet is already showing.
 */
package flipboard.gui.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FlapObjectResult;
import flipboard.model.Notification;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The notifications, in tabs, shown in the activity's bottom sheet: the user's notifications from
 * the server, one line each.
 */
public class NotificationSubTabsFragment extends Fragment {
    private LinearLayout notificationsView;

    /** Adds the fragment without a container: its view goes into the activity's bottom sheet. */
    public void show(FragmentManager fragmentManager) {
        // No container id is given, so the fragment manager places the view nowhere;
        // onActivityCreated places it instead.
        fragmentManager.beginTransaction().add(this, "notifications").commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notificationsView = new LinearLayout(getContext());
        notificationsView.setOrientation(LinearLayout.VERTICAL);
        notificationsView.setBackgroundColor(Color.WHITE);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_spacing);
        notificationsView.setPadding(padding, padding, padding, padding);
        // The request runs on an IO thread, and results are observed on the main thread because
        // they add views.
        FlapClient.getClient().getNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<FlapObjectResult<List<Notification>>>() {
                    @Override
                    public void onNext(FlapObjectResult<List<Notification>> response) {
                        // Each result appends a line to the view the sheet already holds, so the
                        // sheet grows in place.
                        for (Notification notification : response.result) {
                            TextView line = new TextView(getContext());
                            line.setText(notification.text);
                            notificationsView.addView(line);
                        }
                    }
                });
        return notificationsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView has already run by this point, so notificationsView is set before the sheet
        // receives it.
        super.onActivityCreated(savedInstanceState);
        ((FlipboardActivity) getActivity()).bottomSheetLayout.showWithSheetView(notificationsView, null);
    }
}
