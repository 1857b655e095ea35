package com.sr.toros.mobile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the event detail views and the go live, share and reminder clicks to an
 * EventDetailActivity; unbind must be called once.
 */
public class EventDetailActivity_ViewBinding implements Unbinder {
    private EventDetailActivity target;

    private View viewGoLive;
    private View viewShare;
    private View viewReminder;

    public EventDetailActivity_ViewBinding(EventDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EventDetailActivity_ViewBinding(final EventDetailActivity target, View source) {
        this.target = target;

        View view;
        target.eventDetailThumb = Utils.findRequiredViewAsType(source, R.id.event_detail_thumb, "field 'eventDetailThumb'", ImageView.class);
        target.seriesName = Utils.findRequiredViewAsType(source, R.id.tv_event_series_name, "field 'seriesName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'shareEvent'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareEvent();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_reminder, "field 'ivReminder' and method 'toggleReminder'");
        target.ivReminder = Utils.castView(view, R.id.iv_reminder, "field 'ivReminder'", ImageView.class);
        viewReminder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toggleReminder();
            }
        });
        target.eventName = Utils.findRequiredViewAsType(source, R.id.tv_event_detail_name, "field 'eventName'", TextView.class);
        target.eventDate = Utils.findRequiredViewAsType(source, R.id.tv_event_detail_date, "field 'eventDate'", TextView.class);
        target.eventDescription = Utils.findRequiredViewAsType(source, R.id.tv_event_detail_description, "field 'eventDescription'", TextView.class);
        target.eventLocation = Utils.findRequiredViewAsType(source, R.id.tv_event_detail_location, "field 'eventLocation'", TextView.class);
        target.eventSeriesList = Utils.findRequiredViewAsType(source, R.id.rv_events_series, "field 'eventSeriesList'", RecyclerView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_event_details, "field 'btnLogin'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_go_live, "field 'btnGoLive' and method 'onGoLiveBtnClicked'");
        target.btnGoLive = Utils.castView(view, R.id.btn_go_live, "field 'btnGoLive'", Button.class);
        viewGoLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGoLiveBtnClicked();
            }
        });
        target.seriesHeaderLabel = Utils.findRequiredViewAsType(source, R.id.series_events_label, "field 'seriesHeaderLabel'", TextView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading_event_detail, "field 'loading'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EventDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventDetailThumb = null;
        target.seriesName = null;
        target.ivShare = null;
        target.ivReminder = null;
        target.eventName = null;
        target.eventDate = null;
        target.eventDescription = null;
        target.eventLocation = null;
        target.eventSeriesList = null;
        target.btnLogin = null;
        target.btnGoLive = null;
        target.seriesHeaderLabel = null;
        target.loading = null;

        viewShare.setOnClickListener(null);
        viewShare = null;
        viewReminder.setOnClickListener(null);
        viewReminder = null;
        viewGoLive.setOnClickListener(null);
        viewGoLive = null;
    }
}
