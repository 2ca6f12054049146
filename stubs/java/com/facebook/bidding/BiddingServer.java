// Stand-in for Facebook's bidding server: a small HTTP server on 127.0.0.1 that answers OpenRTB
// bid requests at /bid with one bid (adm, price, nurl, lurl carrying ${AUCTION_LOSS}) and records
// the win and loss notices it receives at /win and /loss.
package com.facebook.bidding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class BiddingServer {
    private final HttpServer server;
    /** The price of the next bids. */
    public volatile float price = 1.25f;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> notices = Collections.synchronizedList(new ArrayList<>());

    public BiddingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid", this::bid);
        server.createContext("/win", this::notice);
        server.createContext("/loss", this::notice);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void bid(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        System.out.println("[bidding server] bid request " + body);
        requests.add(body);
        try {
            JSONObject request = new JSONObject(body);
            JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
            String placementId = imp.getString("tagid");
            String auction = request.getString("id");
            JSONObject adm = new JSONObject()
                    .put("title", "Ad for " + placementId)
                    .put("body", "Format " + imp.getJSONObject("ext").getInt("format") + " bid at " + price)
                    .put("cta", "Install");
            // Every readable request gets exactly one bid at the current price, whatever else it
            // asks, whereas an OpenRTB bidder may answer with no bid (HTTP 204).
            JSONObject bid = new JSONObject()
                    .put("id", auction)
                    .put("impid", imp.getString("id"))
                    .put("price", price)
                    .put("adm", adm.toString())
                    .put("nurl", url("/win?auction=" + auction + "&placement=" + placementId))
                    .put("lurl", url("/loss?auction=" + auction + "&placement=" + placementId + "&reason=${AUCTION_LOSS}"));
            JSONObject response = new JSONObject().put("id", auction)
                    .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
            answer(exchange, 200, response.toString());
        } catch (Exception e) {
            answer(exchange, 400, e.toString());
        }
    }

    /**
     * Only records the notice URI and answers 200; a win or loss changes nothing here.
     */
    private void notice(HttpExchange exchange) throws IOException {
        String notice = exchange.getRequestURI().toString();
        System.out.println("[bidding server] notice " + notice);
        notices.add(notice);
        answer(exchange, 200, "");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
