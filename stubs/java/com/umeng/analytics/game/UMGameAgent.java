// Replacement for Umeng game analytics (not served): each call records its event with its values,
// and logs it while debug mode is on.
package com.umeng.analytics.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    private static boolean debugMode = false;
    public static final List<String> events = new ArrayList<>();

    /**
     * Events are only kept in the events list and never reported anywhere, unlike Umeng's agent,
     * which sends them to its servers.
     */
    private static void record(String event, Object... values) {
        StringBuilder line = new StringBuilder(event);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        events.add(line.toString());
        if (debugMode) {
            Log.i("UMGameAgent", line.toString());
        }
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel", level);
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void bonus(double coin, int trigger) {
        record("bonus", coin, trigger);
    }

    public static void use(String item, int number, double price) {
        record("use", item, number, price);
    }

    public static void buy(String item, int number, double price) {
        record("buy", item, number, price);
    }

    public static void pay(double money, double coin, int source) {
        record("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        record("pay", money, item, number, price, source);
    }
}
