/*
 * A stand-in for the game center's server, for local runs and tests.
 *
 * The game center client (app.game.GameCenterCanvas) talks to a server that cannot be had. This
 * plain HTTP server answers the same GET requests on the loopback interface only: it keeps in
 * memory what clients send (players, friends, messages, scores, challenges, achievements,
 * settings) and answers from that state. What the operator sets and no client sends
 * (leaderboards, levels, achievements, recommended games, module flags, settings list) is read
 * from one plain data file (stubs/gamecenter.txt).
 *
 * Run:   java -cp target/classes stub.GameCenterServer <port> <datafile>
 * Tests: GameCenterServer s = GameCenterServer.start(port, dataFile); ... s.stop();
 *
 * Every request is logged to stdout with its path, its parameters and the X-OF-Signature header
 * it carried (the signature is not verified).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class GameCenterServer implements HttpHandler {

    // ---------------------------------------------------------------- operator data (data file)

    private final Map<String, String> modules = new LinkedHashMap<String, String>();
    private final List<String[]> leaderboards = new ArrayList<String[]>(); // id, parent, title, type
    private final List<String[]> levels = new ArrayList<String[]>();       // id, title
    private final List<String[]> achievementDefs = new ArrayList<String[]>(); // id, title, desc, points
    private final List<String[]> games = new ArrayList<String[]>();        // name, icon, users, url
    private String[] thisGame = {"本游戏", "/icons/thisgame.png", "/download/thisgame.jad"};
    private String[] newUser = {"玩家", "北京", "北京", "开心"};
    private String welcome = "欢迎{name}来到游戏中心!";
    private long hourMillis = 3600000L;
    private int honorPerWin = 10;
    private final List<String[]> installTypes = new ArrayList<String[]>(); // id, title, path
    private final List<String[]> synInstalls = new ArrayList<String[]>();  // id,name,desc,value,action,prompt,params
    private final List<String[]> clientMenus = new ArrayList<String[]>();  // id, name, action

    // ---------------------------------------------------------------- state kept from requests

    static final class User {
        int uid;
        String ub, name, tel, province, city, mood;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Map<String, Long> unlocked = new LinkedHashMap<String, Long>(); // achievement id -> time
        final Map<String, String> config = new LinkedHashMap<String, String>();
    }

    static final class Score {
        int uid, score;
        long time;
    }

    static final class Msg {
        int id, from, to; // from 0 = system
        String content;
        long time;
        boolean read;
    }

    static final class Movement {
        int[] uids;
        String text;
        long time;
    }

    static final class Challenge {
        int id, sponsor, target, type, hours; // type 0 pending, 5 accepted
        String level;
        long created, ends;
        boolean deleted, finished;
        int winner = -1; // uid of the winner, 0 for a draw, -1 none (not accepted)
        final Map<Integer, Score> best = new LinkedHashMap<Integer, Score>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final List<int[]> requests = new ArrayList<int[]>(); // {from, to}
    private final Map<String, Map<Integer, Score>> scores = new HashMap<String, Map<Integer, Score>>();
    private final List<Msg> userMsgs = new ArrayList<Msg>();
    private final List<Msg> sysMsgs = new ArrayList<Msg>();
    private final List<Movement> movements = new ArrayList<Movement>();
    private final List<Challenge> challenges = new ArrayList<Challenge>();
    private final Map<String, byte[]> icons = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextUid = 10001, nextMsgId = 1, nextChallengeId = 1;

    private HttpServer server;
    private int port;

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stub.GameCenterServer <port> <datafile>");
            System.exit(2);
        }
        GameCenterServer s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("game center stand-in listening on http://127.0.0.1:" + s.getPort() + "/cmgcenter/");
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the given data file. */
    public static GameCenterServer start(int port, String dataFile) throws IOException {
        GameCenterServer s = new GameCenterServer();
        s.load(dataFile);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s);
        s.server.start();
        s.port = s.server.getAddress().getPort();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    private void load(String dataFile) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                String k = f[0];
                String[] rest = new String[f.length - 1];
                System.arraycopy(f, 1, rest, 0, rest.length);
                if (k.equals("module")) {
                    modules.put(rest[0], rest[1]);
                } else if (k.equals("leaderboard")) {
                    leaderboards.add(rest);
                } else if (k.equals("level")) {
                    levels.add(rest);
                } else if (k.equals("achievement")) {
                    achievementDefs.add(rest);
                } else if (k.equals("game")) {
                    games.add(rest);
                } else if (k.equals("thisgame")) {
                    thisGame = rest;
                } else if (k.equals("newuser")) {
                    newUser = rest;
                } else if (k.equals("welcome")) {
                    welcome = rest[0];
                } else if (k.equals("challenge") && rest[0].equals("hourSeconds")) {
                    hourMillis = Long.parseLong(rest[1]) * 1000L;
                } else if (k.equals("challenge") && rest[0].equals("honorPerWin")) {
                    honorPerWin = Integer.parseInt(rest[1]);
                } else if (k.equals("installType")) {
                    installTypes.add(rest);
                } else if (k.equals("synInstall")) {
                    synInstalls.add(rest);
                } else if (k.equals("clientMenu")) {
                    clientMenus.add(rest);
                } else {
                    throw new IOException("unknown line in " + dataFile + ": " + line);
                }
            }
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- HTTP

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + ex.getRequestMethod()
                    + " " + path + " " + p + " X-OF-Signature=" + ex.getRequestHeaders().getFirst("X-OF-Signature")
                    + " UID=" + ex.getRequestHeaders().getFirst("UID"));
            if (path.startsWith("/cmgcenter/")) {
                String body;
                synchronized (this) {
                    settleChallenges();
                    body = dispatch(path.substring("/cmgcenter".length()), p, ex);
                }
                send(ex, body == null ? 404 : 200, body == null ? act("1", "未知的请求:" + path) : body);
            } else if (iconPaths().contains(path)) {
                byte[] png = icon(path);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, act("1", "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String xml) throws IOException {
        byte[] b = xml.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) {
            return m;
        }
        String[] pairs = raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].length() == 0) {
                continue;
            }
            String pair = URLDecoder.decode(pairs[i], "UTF-8");
            int eq = pair.indexOf('=');
            m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return m;
    }

    // ---------------------------------------------------------------- dispatch

    private String dispatch(String path, Map<String, String> p, HttpExchange ex) {
        String key = path;
        if (path.startsWith("/op/games/")) {
            String rest = path.substring("/op/games/".length());
            int slash = rest.indexOf('/');
            if (slash < 0) {
                return null;
            }
            key = rest.substring(slash);
        }
        if (key.equals("/auto_reg")) {
            return autoReg(ex);
        }
        if (key.equals("/product_module_list")) {
            return moduleList();
        }
        if (key.equals("/leaderboards/game_type_leaderboard_list")) {
            return leaderboardTree();
        }
        if (key.equals("/leaderboards/game_levels")) {
            return gameLevels();
        }
        if (key.equals("/gameStore/recommended_game_list")) {
            return recommendedGames(p);
        }
        if (key.equals("/game_movement")) {
            return movementList(movements, p);
        }
        if (key.equals("/user_game_list")) {
            return userGames(p);
        }
        if (key.equals("/user_movement")) {
            List<Movement> l = new ArrayList<Movement>();
            int uid = toInt(p.get("uid"), -1);
            for (int i = movements.size() - 1; i >= 0; i--) {
                if (involves(movements.get(i), uid)) {
                    l.add(0, movements.get(i));
                }
            }
            return movementList(l, p);
        }

        // everything below needs the caller: the UID and UB headers that auto_reg gave
        User me = users.get(toInt(ex.getRequestHeaders().getFirst("UID"), -1));
        if (me == null || !me.ub.equals(ex.getRequestHeaders().getFirst("UB"))) {
            return act("1003", "登录已失效,请重新登录");
        }
        if (key.equals("/up_nick_name")) {
            return nickName(me, p);
        }
        if (key.equals("/friend_movement")) {
            List<Movement> l = new ArrayList<Movement>();
            for (int i = 0; i < movements.size(); i++) {
                Movement m = movements.get(i);
                for (int j = 0; j < m.uids.length; j++) {
                    if (me.friends.contains(m.uids[j])) {
                        l.add(m);
                        break;
                    }
                }
            }
            return movementList(l, p);
        }
        if (key.equals("/leaderboards/") || key.equals("/leaderboards")) {
            return uploadScore(me, p);
        }
        if (key.equals("/leaderboards/high_scores")) {
            return highScores(me, p, false);
        }
        if (key.equals("/leaderboards/friends_scores")) {
            return highScores(me, p, true);
        }
        if (key.equals("/achievements")) {
            return achievements(me);
        }
        if (key.startsWith("/achievements/") && key.endsWith("/unlock")) {
            return unlock(me, key.substring("/achievements/".length(), key.length() - "/unlock".length()));
        }
        if (key.startsWith("/challenger/")) {
            return challenger(me, key.substring("/challenger/".length()), p);
        }
        if (key.startsWith("/op/friend_requests/")) {
            return friends(me, key.substring("/op/friend_requests/".length()), p);
        }
        if (key.startsWith("/op/message/")) {
            return messages(me, key.substring("/op/message/".length()), p);
        }
        if (key.equals("/op/user/user_install_list")) {
            return installList(me);
        }
        if (key.equals("/op/user/update_userCfg")) {
            String id = p.get("config_id");
            if (id == null || id.trim().length() == 0) {
                return act("1", "配置项不能为空");
            }
            me.config.put(id.trim(), p.get("config_value") == null ? "" : p.get("config_value"));
            return act("0", "设置已保存");
        }
        return null;
    }

    // ---------------------------------------------------------------- players

    private String autoReg(HttpExchange ex) {
        String tel = ex.getRequestHeaders().getFirst("x-up-calling-line-id");
        User u = null;
        if (tel != null && tel.trim().length() > 0) {
            tel = tel.trim();
            for (User v : users.values()) {
                if (tel.equals(v.tel)) {
                    u = v;
                }
            }
        } else {
            tel = null;
        }
        String msg = "登录成功";
        if (u == null) {
            u = new User();
            u.uid = nextUid++;
            u.ub = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.uid);
            u.tel = tel;
            u.name = newUser[0] + u.uid;
            u.province = newUser[1];
            u.city = newUser[2];
            u.mood = newUser[3];
            users.put(u.uid, u);
            sysMessage(u.uid, welcome.replace("{name}", u.name));
            msg = "注册成功";
        }
        StringBuilder sb = head("userResponse", "0", msg);
        userXml(sb, u, "0", true);
        return end(sb, "userResponse");
    }

    private String nickName(User me, Map<String, String> p) {
        String name = p.get("name") == null ? "" : p.get("name").trim();
        if (name.length() == 0) {
            return act("1", "昵称不能为空");
        }
        if (name.length() > 16) {
            return act("1", "昵称不能超过16个字");
        }
        me.name = name;
        return act("0", "昵称修改成功");
    }

    /** A user element with the player's profile and best score and rank on one leaderboard. */
    private void userXml(StringBuilder sb, User u, String board, boolean withUb) {
        Score s = scoresOf(board).get(u.uid);
        sb.append("<user>");
        el(sb, "uid", String.valueOf(u.uid));
        if (withUb) {
            el(sb, "ub", u.ub); // the session token goes only to its owner
        }
        el(sb, "name", u.name);
        el(sb, "province", u.province);
        el(sb, "city", u.city);
        el(sb, "mood", u.mood);
        el(sb, "score", String.valueOf(s == null ? 0 : s.score));
        el(sb, "rank", String.valueOf(s == null ? 0 : rankOf(board, u.uid, null)));
        el(sb, "gameFeint", String.valueOf(feint(u)));
        if (s != null) {
            el(sb, "completeDate", date(s.time));
        }
        sb.append("</user>");
    }

    private int feint(User u) {
        int sum = 0;
        for (int i = 0; i < achievementDefs.size(); i++) {
            if (u.unlocked.containsKey(achievementDefs.get(i)[0])) {
                sum += toInt(achievementDefs.get(i)[3], 0);
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------- friends

    private String friends(User me, String op, Map<String, String> p) {
        if (op.equals("friend_list") || op.equals("friend_applyList") || op.equals("friend_query")) {
            List<User> l = new ArrayList<User>();
            if (op.equals("friend_list")) {
                for (Integer id : me.friends) {
                    l.add(users.get(id));
                }
            } else if (op.equals("friend_applyList")) {
                for (int i = 0; i < requests.size(); i++) {
                    if (requests.get(i)[1] == me.uid) {
                        l.add(users.get(requests.get(i)[0]));
                    }
                }
            } else {
                String name = p.get("name") == null ? "" : p.get("name").trim();
                String tel = p.get("tel") == null ? "" : p.get("tel").trim();
                for (User u : users.values()) {
                    if (u != me && (name.length() > 0 || tel.length() > 0)
                            && (name.length() == 0 || u.name.indexOf(name) >= 0)
                            && (tel.length() == 0 || tel.equals(u.tel))) {
                        l.add(u);
                    }
                }
            }
            String container = op.equals("friend_applyList") ? "applyList" : "users";
            StringBuilder sb = head("friendResponse", "0", null);
            int[] pg = page(l.size(), p);
            pageOpen(sb, container, pg);
            for (int i = pg[2]; i < pg[3]; i++) {
                userXml(sb, l.get(i), "0", false);
            }
            sb.append("</").append(container).append('>');
            return end(sb, "friendResponse");
        }
        User f = users.get(toInt(p.get("friendId"), -1));
        if (f == null) {
            return act("1", "该玩家不存在");
        }
        if (op.equals("friend_add")) {
            if (f == me) {
                return act("1", "不能添加自己为好友");
            }
            if (me.friends.contains(f.uid)) {
                return act("1", "你们已经是好友了");
            }
            if (findRequest(me.uid, f.uid) >= 0) {
                return act("1", "已经发送过好友请求,请等待对方确认");
            }
            if (findRequest(f.uid, me.uid) >= 0) {
                makeFriends(f, me);
                return act("0", "你们已成为好友");
            }
            requests.add(new int[]{me.uid, f.uid});
            sysMessage(f.uid, me.name + "请求加你为好友,请到好友请求中查看");
            return act("0", "好友请求已发送,等待对方确认");
        }
        if (op.equals("friend_accept")) {
            if (findRequest(f.uid, me.uid) < 0) {
                return act("1", "没有该玩家的好友请求");
            }
            makeFriends(f, me);
            return act("0", "已添加" + f.name + "为好友");
        }
        if (op.equals("friend_ignore")) {
            int i = findRequest(f.uid, me.uid);
            if (i < 0) {
                return act("1", "没有该玩家的好友请求");
            }
            requests.remove(i);
            return act("0", "已忽略" + f.name + "的好友请求");
        }
        if (op.equals("friend_delete")) {
            if (!me.friends.contains(f.uid)) {
                return act("1", "该玩家不是你的好友");
            }
            me.friends.remove(f.uid);
            f.friends.remove(me.uid);
            return act("0", "已删除好友" + f.name);
        }
        return null;
    }

    private int findRequest(int from, int to) {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i)[0] == from && requests.get(i)[1] == to) {
                return i;
            }
        }
        return -1;
    }

    /** requester asked, accepter accepted. */
    private void makeFriends(User requester, User accepter) {
        requests.remove(findRequest(requester.uid, accepter.uid));
        int back = findRequest(accepter.uid, requester.uid);
        if (back >= 0) {
            requests.remove(back);
        }
        requester.friends.add(accepter.uid);
        accepter.friends.add(requester.uid);
        sysMessage(requester.uid, accepter.name + "接受了你的好友请求,你们已成为好友");
        movement(requester.name + "和" + accepter.name + "成为了好友", requester.uid, accepter.uid);
    }

    // ---------------------------------------------------------------- messages

    private String messages(User me, String op, Map<String, String> p) {
        if (op.equals("send_message")) {
            User to = users.get(toInt(p.get("friendId"), -1));
            String text = p.get("message") == null ? "" : p.get("message").trim();
            if (to == null) {
                return act("1", "该玩家不存在");
            }
            if (to == me) {
                return act("1", "不能给自己发消息");
            }
            if (text.length() == 0) {
                return act("1", "消息内容不能为空");
            }
            Msg m = new Msg();
            m.id = nextMsgId++;
            m.from = me.uid;
            m.to = to.uid;
            m.content = text;
            m.time = System.currentTimeMillis();
            userMsgs.add(m);
            return act("0", "消息已发送给" + to.name);
        }
        if (op.equals("delete_message")) {
            int id = toInt(p.get("msgid"), -1);
            for (int k = 0; k < 2; k++) {
                List<Msg> l = k == 0 ? userMsgs : sysMsgs;
                for (int i = 0; i < l.size(); i++) {
                    if (l.get(i).id == id && l.get(i).to == me.uid) {
                        l.remove(i);
                        return act("0", "消息已删除");
                    }
                }
            }
            return act("1", "消息不存在");
        }
        if (op.equals("receive_messages") || op.equals("user_sys_msgList")) {
            boolean sys = op.equals("user_sys_msgList");
            List<Msg> l = new ArrayList<Msg>();
            List<Msg> src = sys ? sysMsgs : userMsgs;
            // newest first; the short system list holds only the unread ones
            for (int i = src.size() - 1; i >= 0; i--) {
                Msg m = src.get(i);
                if (m.to == me.uid && (!sys || "1".equals(p.get("all_flag")) || !m.read)) {
                    l.add(m);
                }
            }
            StringBuilder sb = head("messageResponse", "0", null);
            int[] pg = page(l.size(), p);
            pageOpen(sb, "messages", pg);
            for (int i = pg[2]; i < pg[3]; i++) {
                Msg m = l.get(i);
                User from = users.get(m.from);
                sb.append("<message>");
                el(sb, "msgid", String.valueOf(m.id));
                el(sb, "msgfromid", String.valueOf(m.from));
                el(sb, "msgfrom", from == null ? "系统" : from.name);
                el(sb, "content", m.content);
                el(sb, "dateline", date(m.time));
                el(sb, "status", m.read ? "0" : "1"); // 1 = new, told once
                sb.append("</message>");
                m.read = true;
            }
            sb.append("</messages>");
            return end(sb, "messageResponse");
        }
        return null;
    }

    private void sysMessage(int to, String text) {
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.to = to;
        m.content = text;
        m.time = System.currentTimeMillis();
        sysMsgs.add(m);
    }

    // ---------------------------------------------------------------- movements

    private void movement(String text, int... uids) {
        Movement m = new Movement();
        m.uids = uids;
        m.text = text;
        m.time = System.currentTimeMillis();
        movements.add(m);
    }

    private static boolean involves(Movement m, int uid) {
        for (int i = 0; i < m.uids.length; i++) {
            if (m.uids[i] == uid) {
                return true;
            }
        }
        return false;
    }

    /** Newest first. */
    private String movementList(List<Movement> all, Map<String, String> p) {
        List<Movement> l = new ArrayList<Movement>(all);
        Collections.reverse(l);
        StringBuilder sb = head("movementResponse", "0", null);
        int[] pg = page(l.size(), p);
        pageOpen(sb, "movements", pg);
        for (int i = pg[2]; i < pg[3]; i++) {
            Movement m = l.get(i);
            User u = users.get(m.uids[0]);
            sb.append("<movement>");
            el(sb, "uid", String.valueOf(m.uids[0]));
            el(sb, "name", u.name);
            el(sb, "message", m.text);
            el(sb, "dateline", date(m.time));
            sb.append("</movement>");
        }
        sb.append("</movements>");
        return end(sb, "movementResponse");
    }

    // ---------------------------------------------------------------- leaderboards and scores

    private String leaderboardTree() {
        StringBuilder sb = new StringBuilder("<response><gameLeaderboardListResponse>");
        el(sb, "status", "0");
        for (int i = 0; i < leaderboards.size(); i++) {
            String[] b = leaderboards.get(i);
            sb.append("<leaderboard leaderboardId=\"").append(esc(b[0])).append("\" parent=\"").append(esc(b[1]))
                    .append("\">");
            el(sb, "title", b[2]);
            el(sb, "type", b[3]);
            sb.append("</leaderboard>");
        }
        return sb.append("</gameLeaderboardListResponse></response>").toString();
    }

    private String gameLevels() {
        StringBuilder sb = head("levelResponse", "0", null);
        for (int i = 0; i < levels.size(); i++) {
            sb.append("<levels>");
            el(sb, "title", levels.get(i)[1]);
            el(sb, "leaderboardId", levels.get(i)[0]);
            sb.append("</levels>");
        }
        return end(sb, "levelResponse");
    }

    /** Title of a leaderboard that takes scores (a leaf of the tree or a level), else null. */
    private String boardTitle(String id) {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i)[0].equals(id)) {
                return levels.get(i)[1];
            }
        }
        for (int i = 0; i < leaderboards.size(); i++) {
            if (leaderboards.get(i)[0].equals(id)) {
                for (int j = 0; j < leaderboards.size(); j++) {
                    if (leaderboards.get(j)[1].equals(id)) {
                        return null; // a category
                    }
                }
                return leaderboards.get(i)[2];
            }
        }
        return null;
    }

    private Map<Integer, Score> scoresOf(String board) {
        Map<Integer, Score> m = scores.get(board);
        if (m == null) {
            m = new LinkedHashMap<Integer, Score>();
            scores.put(board, m);
        }
        return m;
    }

    private static final Comparator<Score> BEST_FIRST = new Comparator<Score>() {
        public int compare(Score a, Score b) {
            if (a.score != b.score) {
                return a.score > b.score ? -1 : 1;
            }
            return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
        }
    };

    /** Scores of a board, best first, limited to the given players when only is not null. */
    private List<Score> ranking(Map<Integer, Score> board, Set<Integer> only) {
        List<Score> l = new ArrayList<Score>();
        for (Score s : board.values()) {
            if (only == null || only.contains(s.uid)) {
                l.add(s);
            }
        }
        Collections.sort(l, BEST_FIRST);
        return l;
    }

    private int rankOf(String board, int uid, Set<Integer> only) {
        List<Score> l = ranking(scoresOf(board), only);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).uid == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private String uploadScore(User me, Map<String, String> p) {
        String board = p.get("leaderboard_id") == null ? "0" : p.get("leaderboard_id");
        String title = boardTitle(board);
        int score = toInt(p.get("score"), -1);
        if (title == null) {
            return act("1", "排行榜不存在");
        }
        if (score < 0) {
            return act("1", "成绩无效");
        }
        Map<Integer, Score> m = scoresOf(board);
        Score s = m.get(me.uid);
        boolean record = s == null || score > s.score;
        if (record) {
            s = new Score();
            s.uid = me.uid;
            s.score = score;
            s.time = System.currentTimeMillis();
            m.put(me.uid, s);
            movement(me.name + "在" + title + "中取得了" + score + "分的最好成绩", me.uid);
        }
        return act("0", "上传成绩成功!本次" + score + "分," + title + "最好成绩" + s.score + "分,排名第"
                + rankOf(board, me.uid, null) + "名");
    }

    private String highScores(User me, Map<String, String> p, boolean friendsOnly) {
        String board = p.get("leaderboard_id") == null || p.get("leaderboard_id").length() == 0 ? "0"
                : p.get("leaderboard_id");
        Set<Integer> only = null;
        if (friendsOnly) {
            only = new LinkedHashSet<Integer>(me.friends);
            only.add(me.uid);
        }
        List<Score> l = ranking(scoresOf(board), only);
        StringBuilder sb = head("highScoreResponse", "0", null);
        int[] pg = page(l.size(), p);
        pageOpen(sb, "highScores", pg);
        for (int i = pg[2]; i < pg[3]; i++) {
            Score s = l.get(i);
            User u = users.get(s.uid);
            sb.append("<highScore>");
            el(sb, "uid", String.valueOf(u.uid));
            el(sb, "name", u.name);
            el(sb, "province", u.province);
            el(sb, "city", u.city);
            el(sb, "score", String.valueOf(s.score));
            el(sb, "rank", String.valueOf(i + 1));
            el(sb, "completeDate", date(s.time));
            sb.append("</highScore>");
        }
        sb.append("</highScores>");
        return end(sb, "highScoreResponse");
    }

    // ---------------------------------------------------------------- achievements

    private String achievements(User me) {
        StringBuilder sb = head("achievementResponse", "0", null);
        sb.append("<achievements>");
        for (int i = 0; i < achievementDefs.size(); i++) {
            String[] a = achievementDefs.get(i);
            Long t = me.unlocked.get(a[0]);
            sb.append("<achievement>");
            el(sb, "id", a[0]);
            el(sb, "title", a[1]);
            el(sb, "description", a[2]);
            el(sb, "feint", String.valueOf(toInt(a[3], 0)));
            el(sb, "isUnlocked", t == null ? "false" : "true");
            if (t != null) {
                el(sb, "unlockDate", date(t.longValue()));
            }
            sb.append("</achievement>");
        }
        sb.append("</achievements>");
        return end(sb, "achievementResponse");
    }

    private String unlock(User me, String id) {
        for (int i = 0; i < achievementDefs.size(); i++) {
            String[] a = achievementDefs.get(i);
            if (a[0].equals(id)) {
                if (me.unlocked.containsKey(id)) {
                    return act("1", "你已经获得过成就【" + a[1] + "】");
                }
                me.unlocked.put(id, System.currentTimeMillis());
                movement(me.name + "获得了成就【" + a[1] + "】", me.uid);
                return act("0", "恭喜获得成就【" + a[1] + "】,成就点数+" + toInt(a[3], 0));
            }
        }
        return act("1", "成就不存在");
    }

    // ---------------------------------------------------------------- games

    private String gameUrl(String pathOrUrl) {
        return pathOrUrl.startsWith("/") ? "http://127.0.0.1:" + port + pathOrUrl : pathOrUrl;
    }

    private void gameXml(StringBuilder sb, String tag, String name, String icon, String userNum, String url) {
        sb.append('<').append(tag).append('>');
        el(sb, "productName", name);
        el(sb, "gameImgUrl", gameUrl(icon));
        el(sb, "userNum", userNum);
        el(sb, "gameDetailsUrl", gameUrl(url));
        sb.append("</").append(tag).append('>');
    }

    private String recommendedGames(Map<String, String> p) {
        StringBuilder sb = head("gameResponse", "0", null);
        int[] pg = page(games.size(), p);
        pageOpen(sb, "gameList", pg);
        for (int i = pg[2]; i < pg[3]; i++) {
            String[] g = games.get(i);
            gameXml(sb, "gameInfo", g[0], g[1], g[2], g[3]);
        }
        sb.append("</gameList>");
        return end(sb, "gameResponse");
    }

    private String userGames(Map<String, String> p) {
        User u = users.get(toInt(p.get("uid"), -1));
        StringBuilder sb = head("gameResponse", "0", null);
        int[] pg = page(u == null ? 0 : 1, p);
        pageOpen(sb, "gameList", pg);
        if (pg[3] > pg[2]) {
            gameXml(sb, "userGame", thisGame[0], thisGame[1], String.valueOf(users.size()), thisGame[2]);
        }
        sb.append("</gameList>");
        return end(sb, "gameResponse");
    }

    private Set<String> iconPaths() {
        Set<String> s = new LinkedHashSet<String>();
        s.add(thisGame[1]);
        for (int i = 0; i < games.size(); i++) {
            s.add(games.get(i)[1]);
        }
        return s;
    }

    /** A 48x48 flat-colour icon, its colour taken from the path. */
    private synchronized byte[] icon(String path) throws IOException {
        byte[] b = icons.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
            g.setColor(c.darker());
            g.fillRect(0, 0, 48, 48);
            g.setColor(c);
            g.fillRect(4, 4, 40, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            icons.put(path, b);
        }
        return b;
    }

    // ---------------------------------------------------------------- challenges

    private String challenger(User me, String op, Map<String, String> p) {
        if (op.equals("user_sponsor_challenge")) {
            return sponsor(me, p);
        }
        if (op.equals("my_challenge_list") || op.equals("my_challenge_exp")) {
            boolean done = op.equals("my_challenge_exp");
            List<Challenge> l = new ArrayList<Challenge>();
            for (int i = challenges.size() - 1; i >= 0; i--) {
                Challenge c = challenges.get(i);
                if (!c.deleted && c.finished == done && (c.sponsor == me.uid || c.target == me.uid)) {
                    l.add(c);
                }
            }
            StringBuilder sb = head("challengerResponse", "0", null);
            int[] pg = page(l.size(), p);
            pageOpen(sb, "challengers", pg);
            for (int i = pg[2]; i < pg[3]; i++) {
                challengeXml(sb, l.get(i), me);
            }
            sb.append("</challengers>");
            return end(sb, "challengerResponse");
        }
        if (op.equals("user_challenger")) {
            int won = 0, lost = 0;
            for (int i = 0; i < challenges.size(); i++) {
                Challenge c = challenges.get(i);
                if (c.finished && c.winner > 0 && (c.sponsor == me.uid || c.target == me.uid)) {
                    if (c.winner == me.uid) {
                        won++;
                    } else {
                        lost++;
                    }
                }
            }
            StringBuilder sb = new StringBuilder("<userChallengerResponse>");
            el(sb, "status", "0");
            el(sb, "victoryNum", String.valueOf(won));
            el(sb, "failureNum", String.valueOf(lost));
            el(sb, "ratio", (won + lost == 0 ? 0 : won * 100 / (won + lost)) + "%");
            el(sb, "honorPoints", String.valueOf(won * honorPerWin));
            return sb.append("</userChallengerResponse>").toString();
        }
        Challenge c = null;
        int id = toInt(p.get(op.equals("delete_challenger") ? "challengerId" : "challenger_id"), -1);
        for (int i = 0; i < challenges.size(); i++) {
            if (challenges.get(i).id == id && !challenges.get(i).deleted) {
                c = challenges.get(i);
            }
        }
        if (c == null) {
            return act("1", "挑战不存在");
        }
        if (op.equals("challenge_situation")) {
            List<Score> l = ranking(c.best, null);
            StringBuilder sb = head("challengerResponse", "0", null);
            int[] pg = page(l.size(), p);
            pageOpen(sb, "challengers", pg);
            for (int i = pg[2]; i < pg[3]; i++) {
                sb.append("<challengeUser>");
                el(sb, "uid", String.valueOf(l.get(i).uid));
                el(sb, "name", users.get(l.get(i).uid).name);
                el(sb, "challengeScore", String.valueOf(l.get(i).score));
                el(sb, "challengeRank", String.valueOf(i + 1));
                sb.append("</challengeUser>");
            }
            sb.append("</challengers>");
            return end(sb, "challengerResponse");
        }
        if (c.sponsor != me.uid && c.target != me.uid) {
            return act("1", "你没有参加这个挑战");
        }
        if (op.equals("delete_challenger")) {
            if (c.finished || c.type != 0) {
                return act("1", "挑战已经开始,不能删除");
            }
            c.deleted = true;
            if (c.sponsor == me.uid) {
                return act("0", "挑战已删除");
            }
            sysMessage(c.sponsor, me.name + "拒绝了你发起的" + boardTitle(c.level) + "挑战");
            return act("0", "已拒绝该挑战");
        }
        if (op.equals("upload_challenge_score")) {
            int score = toInt(p.get("challenge_score"), -1);
            if (c.finished) {
                return act("1", "挑战已经结束");
            }
            if (!c.level.equals(p.get("leaderboard_id"))) {
                return act("1", "关卡与挑战不符");
            }
            if (score < 0) {
                return act("1", "成绩无效");
            }
            if (c.target == me.uid && c.type == 0) {
                c.type = 5;
                sysMessage(c.sponsor, me.name + "接受了你发起的" + boardTitle(c.level) + "挑战");
            }
            Score s = c.best.get(me.uid);
            if (s == null || score > s.score) {
                s = new Score();
                s.uid = me.uid;
                s.score = score;
                s.time = System.currentTimeMillis();
                c.best.put(me.uid, s);
            }
            StringBuilder sb = head("challengerResponse", "0", "上传挑战成绩成功!本次" + score + "分.");
            sb.append("<user>");
            el(sb, "uid", String.valueOf(me.uid));
            el(sb, "challengeScore", String.valueOf(s.score));
            el(sb, "challengeRank", String.valueOf(rankIn(c, me.uid)));
            sb.append("</user>");
            return end(sb, "challengerResponse");
        }
        return null;
    }

    private String sponsor(User me, Map<String, String> p) {
        User target = users.get(toInt(p.get("by_challenger_uid"), -1));
        String level = p.get("g_leaderboard_id") == null ? "" : p.get("g_leaderboard_id");
        int hours = toInt(p.get("time_long"), -1);
        if (target == null) {
            return act("1", "被挑战的玩家不存在");
        }
        if (target == me) {
            return act("1", "不能挑战自己");
        }
        if (boardTitle(level) == null) {
            return act("1", "关卡不存在");
        }
        if (hours <= 0) {
            return act("1", "持续时间无效");
        }
        for (int i = 0; i < challenges.size(); i++) {
            Challenge o = challenges.get(i);
            if (!o.deleted && !o.finished && o.level.equals(level)
                    && (o.sponsor == me.uid && o.target == target.uid || o.sponsor == target.uid && o.target == me.uid)) {
                return act("3001", "你和" + target.name + "在" + boardTitle(level) + "已有未结束的挑战,是否查看?");
            }
        }
        Challenge c = new Challenge();
        c.id = nextChallengeId++;
        c.sponsor = me.uid;
        c.target = target.uid;
        c.level = level;
        c.hours = hours;
        c.created = System.currentTimeMillis();
        c.ends = c.created + hours * hourMillis;
        challenges.add(c);
        sysMessage(target.uid, me.name + "向你发起了" + boardTitle(level) + "的挑战,请到挑战中应战");
        movement(me.name + "向" + target.name + "发起了" + boardTitle(level) + "的挑战", me.uid, target.uid);
        StringBuilder sb = head("challengerResponse", "0", "创建挑战成功");
        challengeXml(sb, c, me);
        return end(sb, "challengerResponse");
    }

    private int rankIn(Challenge c, int uid) {
        List<Score> l = ranking(c.best, null);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).uid == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private void challengeXml(StringBuilder sb, Challenge c, User viewer) {
        User s = users.get(c.sponsor), t = users.get(c.target);
        String title = boardTitle(c.level);
        String text;
        if (c.finished) {
            text = title + "挑战已结束:" + s.name + " " + scoreText(c, c.sponsor) + ", " + t.name + " "
                    + scoreText(c, c.target) + ", "
                    + (c.winner > 0 ? users.get(c.winner).name + "获胜" : c.winner == 0 ? "平局" : "挑战未被应战");
        } else {
            String who = c.sponsor == viewer.uid ? "你向" + t.name + "发起的" : s.name + "向你发起的";
            long left = Math.max(0L, c.ends - System.currentTimeMillis()) / 60000L;
            text = who + title + "挑战" + (c.type == 0 ? "(等待应战)" : "(进行中)") + ": " + s.name + " "
                    + scoreText(c, c.sponsor) + ", " + t.name + " " + scoreText(c, c.target) + ", 剩余"
                    + left / 60 + "小时" + left % 60 + "分";
        }
        sb.append("<challenger>");
        el(sb, "challengerId", String.valueOf(c.id));
        el(sb, "content", text);
        el(sb, "challengerUid", String.valueOf(c.sponsor));
        el(sb, "challengerType", String.valueOf(c.type));
        el(sb, "participantNum", String.valueOf(c.best.size()));
        el(sb, "availableTime", String.valueOf(c.hours));
        el(sb, "startTime", date(c.created));
        el(sb, "leaderboardId", c.level);
        sb.append("</challenger>");
    }

    private static String scoreText(Challenge c, int uid) {
        Score s = c.best.get(uid);
        return s == null ? "未出战" : s.score + "分";
    }

    /** Ends the challenges whose time is up, and gives each side its result. */
    private void settleChallenges() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < challenges.size(); i++) {
            Challenge c = challenges.get(i);
            if (c.deleted || c.finished || now < c.ends) {
                continue;
            }
            c.finished = true;
            User s = users.get(c.sponsor), t = users.get(c.target);
            String title = boardTitle(c.level);
            if (c.type != 5) {
                sysMessage(c.sponsor, "你向" + t.name + "发起的" + title + "挑战已到期,对方未应战");
                continue;
            }
            Score a = c.best.get(c.sponsor), b = c.best.get(c.target);
            int sa = a == null ? -1 : a.score, sb = b == null ? -1 : b.score;
            c.winner = sa > sb ? c.sponsor : sb > sa ? c.target : 0;
            if (c.winner == 0) {
                sysMessage(c.sponsor, title + "挑战结束,你与" + t.name + "打成平局");
                sysMessage(c.target, title + "挑战结束,你与" + s.name + "打成平局");
            } else {
                User w = users.get(c.winner), l = c.winner == c.sponsor ? t : s;
                sysMessage(w.uid, title + "挑战结束,你战胜了" + l.name + ",荣誉点数+" + honorPerWin);
                sysMessage(l.uid, title + "挑战结束,你输给了" + w.name);
                movement(w.name + "在" + title + "的挑战中战胜了" + l.name, w.uid, l.uid);
            }
        }
    }

    // ---------------------------------------------------------------- settings

    private String installList(User me) {
        StringBuilder sb = head("installResponse", "0", null);
        for (int i = 0; i < installTypes.size(); i++) {
            String[] t = installTypes.get(i);
            sb.append("<installType>");
            el(sb, "id", t[0]);
            el(sb, "title", t[1]);
            el(sb, "requestPath", t[2]);
            sb.append("</installType>");
        }
        for (int i = 0; i < synInstalls.size(); i++) {
            String[] s = synInstalls.get(i);
            String value = me.config.containsKey(s[0]) ? me.config.get(s[0]) : s[3];
            sb.append("<synInstall>");
            el(sb, "configId", s[0]);
            el(sb, "configName", s[1]);
            el(sb, "description", s[2]);
            el(sb, "configValue", value);
            el(sb, "action", s[4]);
            if ("1".equals(s[5])) {
                el(sb, "promptDialog", "1");
            }
            paramsXml(sb, s[6]);
            sb.append("</synInstall>");
        }
        for (Map.Entry<String, String> e : me.config.entrySet()) {
            sb.append("<cfgDetails>");
            el(sb, "configId", e.getKey());
            el(sb, "configName", configName(e.getKey()));
            el(sb, "configValue", e.getValue());
            sb.append("</cfgDetails>");
        }
        for (int i = 0; i < clientMenus.size(); i++) {
            String[] m = clientMenus.get(i);
            sb.append("<clientMenu>");
            el(sb, "menuId", m[0]);
            el(sb, "menuName", m[1]);
            el(sb, "promptDialog", "1"); // the client's parser needs it to find the menu's end
            el(sb, "action", m[2]);
            sb.append("</clientMenu>");
        }
        return end(sb, "installResponse");
    }

    private String configName(String id) {
        for (int i = 0; i < synInstalls.size(); i++) {
            if (synInstalls.get(i)[0].equals(id)) {
                return synInstalls.get(i)[1];
            }
        }
        return id;
    }

    /** "name:cname:value;..." as params/attribute elements. */
    private static void paramsXml(StringBuilder sb, String spec) {
        if (spec == null || spec.length() == 0) {
            return;
        }
        sb.append("<params>");
        String[] items = spec.split(";");
        for (int i = 0; i < items.length; i++) {
            String[] f = items[i].split(":", -1);
            sb.append("<attribute name=\"").append(esc(f[0])).append("\" cname=\"")
                    .append(esc(f.length > 1 ? f[1] : "")).append("\" value=\"")
                    .append(esc(f.length > 2 ? f[2] : "")).append("\" type=\"text\" orderNum=\"").append(i + 1)
                    .append("\"/>");
        }
        sb.append("</params>");
    }

    // ---------------------------------------------------------------- XML helpers

    private String moduleList() {
        StringBuilder sb = new StringBuilder("<moduleResponse>");
        el(sb, "status", "0");
        for (Map.Entry<String, String> e : modules.entrySet()) {
            el(sb, e.getKey(), e.getValue());
        }
        return sb.append("</moduleResponse>").toString();
    }

    /** An action answer: status and message. */
    private static String act(String status, String message) {
        return end(head("response", status, message), "response");
    }

    private static StringBuilder head(String root, String status, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(root).append('>');
        el(sb, "status", status);
        el(sb, "message", message);
        return sb;
    }

    private static String end(StringBuilder sb, String root) {
        return sb.append("</").append(root).append('>').toString();
    }

    /** A leaf element; left out when it has no text (the client reads empty ones as null). */
    private static void el(StringBuilder sb, String name, String text) {
        if (text != null && text.length() > 0) {
            sb.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** {pagecount, currentPage, from, to}: pageNo is kept within 1..pagecount. */
    private static int[] page(int total, Map<String, String> p) {
        int size = Math.max(1, toInt(p.get("pageSize"), 10));
        int count = Math.max(1, (total + size - 1) / size);
        int no = Math.min(count, Math.max(1, toInt(p.get("pageNo"), 1)));
        int from = (no - 1) * size;
        return new int[]{count, no, from, Math.min(total, from + size)};
    }

    private static void pageOpen(StringBuilder sb, String name, int[] pg) {
        sb.append('<').append(name).append(" pagecount=\"").append(pg[0]).append("\" currentPage=\"").append(pg[1])
                .append("\">");
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
