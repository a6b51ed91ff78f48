/*
 * Takes its title from the intent, shows an empty list, and fetches the section's subsections from
 * FlapClient off the main thread. When they arrive, their titles fill the list. Picking one builds
 * a TocSection from that topic's id, title and feed type, opens it through
 * ActivityUtil.showSection, and ends this screen with RESULT_OK. A failed fetch shows an error
 * toast and leaves the list empty.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.TocSection;
import flipboard.model.TopicInfo;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.ActivityUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the subsections of a section, started with its title and id; picking one opens it.
 */
public class SubsectionActivity extends FlipboardActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    /** Boards are made of topics, their subsections. */
    public static boolean hasSubsections(String sectionId) {
        // The id must start with flipboard/board%2F, where %2F is a URL-encoded slash. A null id
        // has no subsections.
        return sectionId != null && sectionId.startsWith("flipboard/board%2F");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        ListView list = new ListView(this);
        setContentView(list);
        FlapClient.getClient().getSubsections(getIntent().getStringExtra(EXTRA_SECTION_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(BindTransformer.bindToActivity(this))
                .subscribe(topics -> {
                    List<String> titles = new ArrayList<>();
                    // Titles keep the order of topics.resources, so a list position is also an
                    // index into resources.
                    for (TopicInfo topic : topics.resources) {
                        titles.add(topic.title);
                    }
                    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
                    list.setOnItemClickListener((parent, view, position, id) -> {
                        // Looking up by position works because the adapter was built from this
                        // same list in the same order.
                        TopicInfo topic = topics.resources.get(position);
                        TocSection section = new TocSection();
                        section.remoteid = topic.remoteid;
                        section.title = topic.title;
                        section.feedType = topic.feedType;
                        // The section opens before this screen finishes, so the new screen is
                        // started from this activity.
                        ActivityUtil.showSection(this, section, null, "subsections");
                        setResult(RESULT_OK);
                        finish();
                    });
                }, error -> FLToast.showError(this, getString(R.string.social_error)));
    }
}
