package com.duowan.minivideo.replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * HTTP endpoints of recording and editing: the effect, filter (three to choose from), decal
 * and dance lists (EffectDataResult), the expression list (GameData, and the sticker list of ExpressionManagerImpl,
 * the same path), the shoot entry (shotInlet), the H.265 play and upload privileges, the music
 * beat configs, the certification check, and a plain web page. Every list has one item whose
 * package is a small zip the server builds from placeholder files: an effect package of its own
 * for each effect item (a .ofeffect file and its smallthumb.png; the time effect 慢动作 has a
 * timeeffect.conf instead of the .ofeffect) and a game package (a .ofgame file).
 */
final class RecordRoutes {

    static final String GAME_ZIP = "game-pack.zip";
    // milliseconds between two beats of a beat config, and between two of its strength samples
    static final int BEAT_MS = 500;
    static final int PCM_MS = 100;
    // a zip's entries carry this time, so that the package and its md5 are the same at every start
    static final long ZIP_TIME = 1700000000000L;
    // the effect item whose package is a time effect, and its config: the whole range slowed
    static final int TIME_EFFECT = 902;
    static final String TIME_EFFECT_CONF = "{\"timeRange\": \"0,1\", \"items\": [{\"timeRange\": \"0,1\", \"multiplier\": \"0.5\"}]}";

    private RecordRoutes() {
    }

    static void register(ReplacementServer server) {
        server.data.files.put(GAME_ZIP, zip("game.ofgame", "thumb.png"));
        server.http("/effect/common", effects(90, "特效", 901, "光斑", TIME_EFFECT, "慢动作"));
        server.http("/filter/common", effects(91, "滤镜", 3008, "原图", 3052, "自然", 911, "清新"));
        server.http("/decal/common", effects(92, "贴纸", 921, "星星"));
        server.http("/dance/common", effects(93, "舞蹈", 931, "摇摆"));
        server.http("/expression/common", EXPRESSIONS);
        server.http("/soda/shotInlet", SHOT_INLET);
        server.http("/zaodian/tinyvideo/videoCodePlayPrivilege", PLAY_PRIVILEGE);
        server.http("/zaodian/upload/videoUploadTransCodePrivilege", UPLOAD_PRIVILEGE);
        server.http("/order/mobile/getAuthApplyCapable.action", AUTH_APPLY);
        server.http("/web/", WEB_PAGE);
    }

    /**
     * A zip of the named files: a .png name gets a small image, a .conf name the time effect's
     * config, any other a line of text.
     */
    static byte[] zip(String... names) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ZipOutputStream out = new ZipOutputStream(bytes);
            for (String name : names) {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(ZIP_TIME);
                out.putNextEntry(entry);
                out.write(name.endsWith(".png") ? ReplacementServer.png(16, 16, 0xF0C040)
                        : (name.endsWith(".conf") ? TIME_EFFECT_CONF : "placeholder " + name + "\n").getBytes(HttpRoutes.UTF_8));
                out.closeEntry();
            }
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String image(ReplacementServer server, String name) {
        return server.fileUrl(name + ".png");
    }

    static String packageMd5(ReplacementServer server, String zip) {
        return HttpRoutes.md5(server.data.files.get(zip));
    }

    // ---------------------------------------------------------------- effect lists

    /**
     * The effect package of an effect item, made on first use: effect-id.zip of effect-id.ofeffect
     * (timeeffect.conf for the time effect) and smallthumb.png.
     */
    static String effectZip(ReplacementServer server, int id) {
        String name = "effect-" + id + ".zip";
        if (!server.data.files.containsKey(name)) {
            server.data.files.put(name, zip(id == TIME_EFFECT ? "timeeffect.conf" : "effect-" + id + ".ofeffect", "smallthumb.png"));
        }
        return name;
    }

    /**
     * {code, message, data: [category {id, name, selectedThumb, groupExpandJson, icons: [item]}]},
     * one category with an item for each id and name given, each with its own effect package.
     */
    static ReplacementServer.HttpRoute effects(final int categoryId, final String category, final Object... idsAndNames) {
        return new ReplacementServer.HttpRoute() {
            @Override
            public Object handle(ReplacementServer.HttpCall call) {
                ReplacementServer server = call.server;
                List<Object> icons = new ArrayList<>();
                for (int i = 0; i < idsAndNames.length; i += 2) {
                    int id = (Integer) idsAndNames[i];
                    String zip = effectZip(server, id);
                    icons.add(HttpRoutes.obj("id", id, "name", idsAndNames[i + 1], "operationType", "0", "extend", "",
                            "thumb", image(server, "effect-" + id), "dynamicThumb", "", "url", server.fileUrl(zip),
                            "md5", packageMd5(server, zip), "tip", "", "expandJson", ""));
                }
                List<Object> categories = new ArrayList<>();
                categories.add(HttpRoutes.obj("id", categoryId, "name", category,
                        "selectedThumb", image(server, "category-" + categoryId + "-selected"),
                        "groupExpandJson", "", "icons", icons));
                return HttpRoutes.result(0, "", categories);
            }
        };
    }

    /**
     * {code, message, data: [group {id, name, thumb, selectedThumb, groupExpandJson, emoticons:
     * [item]}]}: one group with one item of the game package. Every field is a string or a number,
     * as ExpressionManagerImpl reads each with getString.
     */
    static final ReplacementServer.HttpRoute EXPRESSIONS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ReplacementServer server = call.server;
            Map<String, Object> item = HttpRoutes.obj("id", 941, "name", "眨眼", "operationType", "0",
                    "md5", packageMd5(server, GAME_ZIP), "thumb", image(server, "expression-941"), "tip", "眨眨眼",
                    "url", server.fileUrl(GAME_ZIP), "resourceType", "0", "topicName", "", "recommendPic", "",
                    "expandJson", "");
            List<Object> emoticons = new ArrayList<>();
            emoticons.add(item);
            List<Object> groups = new ArrayList<>();
            groups.add(HttpRoutes.obj("id", 94, "name", "玩法", "thumb", image(server, "category-94"),
                    "selectedThumb", image(server, "category-94-selected"), "groupExpandJson", "",
                    "emoticons", emoticons));
            return HttpRoutes.result(0, "", groups);
        }
    };

    /**
     * The shoot entry: code "0", data {inletPrompt, inletIcon (an SVGA file; none kept, so the
     * app keeps its own icon), inletImage, styleList (JSON text of [{name, cover, skipLink,
     * materialType}])}.
     */
    static final ReplacementServer.HttpRoute SHOT_INLET = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            List<Object> styles = new ArrayList<>();
            styles.add(HttpRoutes.obj("name", "随手拍", "cover", image(call.server, "shot-style-1"),
                    "skipLink", "sodamobile://TinyVideo/Record/", "materialType", "0"));
            return HttpRoutes.obj("code", "0", "message", "", "data", HttpRoutes.obj("inletPrompt", "拍一段视频",
                    "inletIcon", "", "inletImage", image(call.server, "shot-inlet"),
                    "styleList", call.server.gson.toJson(styles)));
        }
    };

    /**
     * No video is kept in H.265: code265 0 for playing and for uploading.
     */
    static final ReplacementServer.HttpRoute PLAY_PRIVILEGE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            return HttpRoutes.result(0, "", HttpRoutes.obj("code265", 0));
        }
    };

    static final ReplacementServer.HttpRoute UPLOAD_PRIVILEGE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            return HttpRoutes.obj("code", 0, "result", 0, "message", "", "data", HttpRoutes.obj("code265", 0));
        }
    };

    /**
     * uid: code 0 when the user has a phone number bound, 1 otherwise.
     */
    static final ReplacementServer.HttpRoute AUTH_APPLY = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ServerData.User user = call.data().user(call.longParam("uid", 0));
            boolean bound = user != null && user.phone != null && !user.phone.isEmpty();
            return HttpRoutes.obj("code", bound ? 0 : 1);
        }
    };

    /**
     * /web/...: a plain HTML page titled with the rest of the path.
     */
    static final ReplacementServer.HttpRoute WEB_PAGE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) throws Exception {
            String title = call.path.substring("/web/".length()).replace("<", "&lt;");
            HttpRoutes.html(call, 200, title, "<h1>" + title + "</h1>");
            return null;
        }
    };

    // ---------------------------------------------------------------- beat configs

    static String beatName(ServerData.Music m) {
        return "beat-" + m.id + ".json";
    }

    /**
     * The music's beat config, made on first use and kept as a stored file: a beat every
     * BEAT_MS (the first of every four strong) and a strength sample every PCM_MS falling from
     * each beat to the next, over the music's duration.
     */
    static byte[] beatConfig(ReplacementServer server, ServerData.Music m) {
        byte[] config = server.data.files.get(beatName(m));
        if (config == null) {
            int length = Math.max(1, m.duration) * 1000;
            List<Object> beats = new ArrayList<>();
            for (int t = 0; t < length; t += BEAT_MS) {
                beats.add(HttpRoutes.obj("time", t, "quality", t % (4 * BEAT_MS) == 0 ? 1.0 : 0.5));
            }
            List<Object> pcm = new ArrayList<>();
            for (int t = 0; t < length; t += PCM_MS) {
                double strength = 1.0 - (double) (t % BEAT_MS) / BEAT_MS;
                // the ratios in percent of the wave's height, as the app draws them
                pcm.add(HttpRoutes.obj("time", t, "strength", strength, "strength_ratio", strength * 100,
                        "smooth_strength_ratio", strength * 100));
            }
            config = server.gson.toJson(HttpRoutes.obj("beatList", beats, "pcmList", pcm)).getBytes(HttpRoutes.UTF_8);
            server.data.files.put(beatName(m), config);
        }
        return config;
    }
}
