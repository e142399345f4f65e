// Stand-in for the app's backend API: the catalogue (shows, episodes, characters, photos,
// trailers, cover flow, recommendations, company info, plans, promo codes) read from catalog.json.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.item;
import static apiserver.ApiServer.items;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.str;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The catalogue file and the endpoints that only read it. */
final class Catalog {
    final JsonObject root;
    final int deviceLimit;

    Catalog(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        deviceLimit = root.has("DeviceLimit") ? root.get("DeviceLimit").getAsInt() : 2;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (root.has(key)) root.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static int id(JsonObject o, String key) {
        return ApiServer.num(o, key);
    }

    JsonObject show(int id) {
        return list("Shows").stream().filter(s -> id(s, "ShowID") == id).findFirst().orElse(null);
    }

    JsonObject episode(int id) {
        return list("Episodes").stream().filter(e -> id(e, "EpisodeID") == id).findFirst().orElse(null);
    }

    /** A show without "Countries" is everywhere; otherwise only in the countries it names. */
    static boolean inCountry(JsonObject show, String country) {
        if (show == null) return false;
        if (!show.has("Countries")) return true;
        for (JsonElement c : show.getAsJsonArray("Countries")) {
            if (c.getAsString().equalsIgnoreCase(country.trim())) return true;
        }
        return false;
    }

    boolean episodeInCountry(JsonObject episode, String country) {
        return inCountry(show(id(episode, "ShowID")), country);
    }

    JsonObject showItem(JsonObject show) {
        JsonObject o = show.deepCopy();
        o.remove("Countries");
        if (!o.has("Season")) o.addProperty("Season", "");
        if (!o.has("IsPaid")) o.addProperty("IsPaid", false);
        return o;
    }

    /** An episode as the app shows it; recommendations leave ShowType out (the app heads them "recommended"). */
    JsonObject episodeItem(JsonObject episode, boolean withShowType) {
        JsonObject o = episode.deepCopy();
        JsonObject show = show(id(episode, "ShowID"));
        if (show != null) {
            o.addProperty("ShowName", str(show, "Name"));
            if (withShowType) o.addProperty("ShowType", str(show, "ShowType"));
        }
        o.addProperty("IsVideo", true);
        o.addProperty("IsImage", false);
        return o;
    }

    private List<JsonObject> episodesOf(int showId) {
        List<JsonObject> eps = new ArrayList<>();
        for (JsonObject e : list("Episodes")) if (id(e, "ShowID") == showId) eps.add(e);
        eps.sort(Comparator.comparingInt((JsonObject e) -> ApiServer.num(e, "Season")).thenComparingInt(e -> id(e, "EpisodeID")));
        return eps;
    }

    private static String country(String segment) {
        return segment.isEmpty() ? "Common" : segment;
    }

    // ---- endpoints ----

    /** GetShows/{user}/{resolution}/{country}?pageNumber= */
    Reply getShows(Call c) {
        String country = country(c.arg(2));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list("Shows")) if (inCountry(s, country)) out.add(showItem(s));
        return page(c, out);
    }

    /** CoverFlowVideo/{user|0}/{resolution}/{country}: a signed-in user's latest viewed episodes come first. */
    Reply coverFlowVideo(Call c) {
        String country = country(c.arg(2));
        Set<Integer> ids = new LinkedHashSet<>();
        Accounts.User user = ApiServer.accounts.user(c.intArg(0));
        if (user != null) user.recent.stream().limit(2).forEach(ids::add);
        for (JsonElement e : root.getAsJsonArray("CoverFlow")) ids.add(e.getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject e = episode(id);
            if (e != null && episodeInCountry(e, country)) out.add(episodeItem(e, true));
        }
        return items(out);
    }

    /** FirstEpisodesOfSeason/{show}/{resolution}/{country} */
    Reply firstEpisodesOfSeason(Call c) {
        JsonObject show = show(c.intArg(0));
        if (!inCountry(show, country(c.arg(2)))) return fail(404, "This show is not available.");
        List<JsonObject> out = new ArrayList<>();
        Set<String> seasons = new LinkedHashSet<>();
        for (JsonObject e : episodesOf(c.intArg(0))) if (seasons.add(str(e, "Season"))) out.add(episodeItem(e, true));
        return items(out);
    }

    /** ShowsEpisode/{show}/{user}/{device type}/{resolution}/{country}/{page} */
    Reply showsEpisode(Call c) {
        JsonObject show = show(c.intArg(0));
        if (!inCountry(show, country(c.arg(4)))) return fail(404, "This show is not available.");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : episodesOf(c.intArg(0))) out.add(episodeItem(e, true));
        return items(out);
    }

    private Reply ofShow(Call c, String key, String country, boolean video) {
        JsonObject show = show(c.intArg(0));
        if (show == null || (country != null && !inCountry(show, country))) return fail(404, "This show is not available.");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(key)) {
            if (id(o, "ShowID") != c.intArg(0)) continue;
            JsonObject item = o.deepCopy();
            item.addProperty("ShowName", str(show, "Name"));
            item.addProperty("ShowType", str(show, "ShowType"));
            if (video) {
                item.addProperty("IsTrailor", true);
                item.addProperty("IsVideo", true);
            } else if (key.equals("Photos")) {
                item.addProperty("IsImage", true);
                item.addProperty("PreviewImageUrl", str(o, "MediaURL"));
            }
            out.add(item);
        }
        return page(c, out);
    }

    /** ShowsCharacter/{show}/{resolution}?pageNumber= */
    Reply showsCharacter(Call c) {
        return ofShow(c, "Characters", null, false);
    }

    /** GetShowsDetails/{show}/1/0/{resolution}: the show's photos. */
    Reply getShowsDetails(Call c) {
        return ofShow(c, "Photos", null, false);
    }

    /** GetSpecialVideo/{show}/{resolution}/{country}: trailers. */
    Reply getSpecialVideo(Call c) {
        return ofShow(c, "Trailers", country(c.arg(2)), true);
    }

    /** GetRecommendedEpisode/{episode|0}/{0|show}/{resolution}/{country}: the show's other episodes, then the picks. */
    Reply getRecommendedEpisode(Call c) {
        JsonObject episode = episode(c.intArg(0));
        int showId = episode != null ? id(episode, "ShowID") : c.intArg(1);
        if (episode == null && show(showId) == null) return fail(404, "Nothing to recommend for this item.");
        String country = country(c.arg(3));
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject e : episodesOf(showId)) ids.add(id(e, "EpisodeID"));
        for (JsonElement e : root.getAsJsonArray("Recommended")) ids.add(e.getAsInt());
        if (episode != null) ids.remove(id(episode, "EpisodeID"));
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject e = episode(id);
            if (e != null && episodeInCountry(e, country)) out.add(episodeItem(e, false));
        }
        return items(out);
    }

    /** CompanyInfo: AboutUs and TermsCondition HTML. */
    Reply companyInfo(Call c) {
        return item(root.getAsJsonObject("CompanyInfo").deepCopy());
    }

    // ---- plans and promo codes ----

    /** The plan list's country name: the one asked for, or "Common" when it has no list of its own. */
    String planCountry(String country) {
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("Plans").entrySet()) {
            if (country != null && e.getKey().equalsIgnoreCase(country.trim())) return e.getKey();
        }
        return "Common";
    }

    List<JsonObject> plans(String country) {
        String name = planCountry(country);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : root.getAsJsonObject("Plans").getAsJsonArray(name)) {
            JsonObject o = p.getAsJsonObject().deepCopy();
            o.addProperty("Country", name);
            out.add(o);
        }
        return out;
    }

    JsonObject planById(int id) {
        for (String country : root.getAsJsonObject("Plans").keySet()) {
            for (JsonObject p : plans(country)) if (id(p, "SubscriptionID") == id) return p;
        }
        return null;
    }

    JsonObject planByLevel(String country, String level) {
        return plans(country).stream().filter(p -> str(p, "SubscriptionLevel").equalsIgnoreCase(level)).findFirst().orElse(null);
    }

    JsonObject promo(String code) {
        if (code == null) return null;
        return list("PromoCodes").stream().filter(p -> str(p, "PromoCode").equalsIgnoreCase(code.trim())).findFirst().orElse(null);
    }

    /** AvailableAutoRenewalSubscription/{device type}/{country} */
    Reply availablePlans(Call c) {
        return items(plans(c.arg(c.args.size() - 1)));
    }
}
