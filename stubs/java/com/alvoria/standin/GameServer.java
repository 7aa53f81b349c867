// Stand-in for the game's server (CGEnvironment.API_PREFIX): a small local HTTP server that answers the
// endpoints the data models call from what it stores. Reached through http.proxyHost/http.proxyPort.
package com.alvoria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unchecked")
public class GameServer {
    private static class Account {
        String udid;
        int coin;
        int ac;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, List<String[]>> paidOrders = new ConcurrentHashMap<String, List<String[]>>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: records a paid order that the next /iap/paycheck/ for uid reports. */
    public synchronized void addPaidOrder(String uid, int buttonIndex) {
        List<String[]> list = paidOrders.get(uid);
        if (list == null)
            paidOrders.put(uid, list = new ArrayList<String[]>());
        list.add(new String[] {"order" + (nextOrder++), String.valueOf(buttonIndex)});
    }

    /** Each request received, as "METHOD path params". */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new TreeMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(method))
            parse(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
        String line = method + " " + path + " " + p;
        requests.add(line);
        System.out.println("GameServer: " + line);

        JSONObject out = new JSONObject();
        String json = null;
        String uid = p.containsKey("uid") ? p.get("uid") : "";
        if (path.equals("/user/account/")) {
            String udid = p.get("udid");
            Account a = uid.length() == 0 ? null : accounts.get(uid);
            if (a == null && udid != null && udid.length() > 0)
                for (Map.Entry<String, Account> e : accounts.entrySet())
                    if (udid.equals(e.getValue().udid)) {
                        uid = e.getKey();
                        a = e.getValue();
                    }
            if (a == null) {
                uid = String.valueOf(nextUid++);
                a = new Account();
                a.udid = udid;
                accounts.put(uid, a);
            }
            if (p.containsKey("coin"))
                a.coin = Integer.parseInt(p.get("coin"));
            if (p.containsKey("ac"))
                a.ac = Integer.parseInt(p.get("ac"));
            JSONObject account = new JSONObject();
            account.put("uid", uid);
            account.put("verify", "v" + uid);
            JSONObject sina = new JSONObject();
            sina.put("3", "0");
            account.put("sina", sina);
            JSONObject mm = new JSONObject();
            mm.put("", "300000000000");
            mm.put("akey", "MMAPPKEY0000");
            JSONArray points = new JSONArray();
            points.add("30000000000001");
            points.add("30000000000002");
            points.add("30000000000003");
            mm.put("point", points);
            JSONObject star = new JSONObject();
            star.put("mm", mm);
            JSONObject other = new JSONObject();
            other.put("star", star);
            account.put("", other);
            out.put("account", account);
            json = out.toJSONString();
        } else if (path.equals("/user/updatecoin/")) {
            Account a = accounts.get(uid);
            if (a == null)
                accounts.put(uid, a = new Account());
            a.coin = Integer.parseInt(p.get("coin"));
            json = "{\"result\":1}";
        } else if (path.equals("/user/getnewcoin/")) {
            Account a = accounts.get(uid);
            out.put("coin", a == null ? 0 : a.coin);
            json = out.toJSONString();
        } else if (path.equals("/iap/paycheck/")) {
            JSONArray list = new JSONArray();
            List<String[]> orders = paidOrders.remove(uid);
            if (orders != null)
                for (String[] o : orders) {
                    JSONArray item = new JSONArray();
                    item.add(o[0]);
                    item.add(o[1]);
                    list.add(item);
                }
            json = list.toJSONString();
        } else if (path.equals("/iap/paylog/") || path.equals("/iap/channellog/")) {
            json = "{\"result\":1}";
        }

        byte[] bytes = (json == null ? "not found" : json).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", json == null ? "text/plain" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(json == null ? 404 : 200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.length() == 0)
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
