package flipboard.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.TocSection;
import rx.functions.Func1;

/**
 * Maps the first-launch feed file, {"sections": [remote ids]}, to its sections (see SectionFragment$13).
 */
public class User$25 implements Func1<String, List<Section>> {
    final User this$0;

    public User$25(User user) {
        this.this$0 = user;
    }

    @Override
    public List<Section> call(String file) {
        List<Section> sections = new ArrayList<>();
        for (JsonElement id : new JsonParser().parse(file).getAsJsonObject().getAsJsonArray("sections")) {
            TocSection toc = new TocSection();
            toc.remoteid = id.getAsString();
            sections.add(new Section(toc));
        }
        return sections;
    }
}
