// Stand-in for the game's push servers (not to be had): locator, auth service and message service.
package stubs;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The locator (https, locator.example:20000) names the auth and message services (https, auth.example and
 * message.example on SERVICE_PORT, both served here).
 * Users, tokens, device endpoints and pending messages are kept from earlier requests; a request without a
 * valid token gets 401. A due message goes to its user's registered devices through C2dmService.
 */
public final class PushServer implements HttpHandler {
    public static final int LOCATOR_PORT = 20000;
    public static final int SERVICE_PORT = 20443;

    private final Map<String, String> passwords = new HashMap<String, String>(); // user -> password
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> user
    private final Map<String, Set<String>> endpoints = new HashMap<String, Set<String>>(); // user -> registration ids
    private final Map<String, TimerTask> pending = new HashMap<String, TimerTask>(); // message id -> delivery
    private final List<String> requests = new ArrayList<String>();
    private final Timer timer = new Timer(true);
    private HttpServer locator;
    private HttpServer services;

    public static PushServer start() throws IOException {
        PushServer server = new PushServer();
        server.locator = StubServer.start(LOCATOR_PORT, true, server);
        server.services = StubServer.start(SERVICE_PORT, true, server);
        return server;
    }

    public void stop() {
        timer.cancel();
        locator.stop(0);
        services.stop(0);
    }

    /** "METHOD path" of each request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> params = StubServer.params(exchange);
        if (path.equals("/locate")) {
            String service = params.get("service");
            if ("auth".equals(service) || "message".equals(service)) {
                StubServer.reply(exchange, 200, service + ".example:" + SERVICE_PORT);
            } else {
                StubServer.reply(exchange, 404, "unknown service");
            }
            return;
        }
        if (path.equals("/authorize")) {
            String user = params.get("credential_type") + ":" + params.get("username");
            if (!passwords.containsKey(user)) {
                passwords.put(user, params.get("password"));
            }
            if (!passwords.get(user).equals(params.get("password"))) {
                StubServer.reply(exchange, 401, "bad password");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            StubServer.reply(exchange, 200, token);
            return;
        }
        String user = tokens.get(params.get("access_token"));
        if (user == null) {
            StubServer.reply(exchange, 401, "bad or missing access_token");
        } else if (path.startsWith("/transports/c2dm/endpoints/")) {
            if (!endpoints.containsKey(user)) {
                endpoints.put(user, new HashSet<String>());
            }
            boolean added = endpoints.get(user).add(path.substring("/transports/c2dm/endpoints/".length()));
            StubServer.reply(exchange, added ? 200 : 409, user);
        } else if (path.equals("/devices/mydevice")) {
            StubServer.reply(exchange, 200, user);
        } else if (path.startsWith("/messages/c2dm/me/")) {
            TimerTask delivery = pending.remove(path.substring("/messages/c2dm/me/".length()));
            if (delivery != null) {
                delivery.cancel();
            }
            StubServer.reply(exchange, delivery != null ? 200 : 404, "");
        } else if (path.startsWith("/messages/c2dm/")) {
            String id = UUID.randomUUID().toString();
            Bundle data = new Bundle();
            data.putString("id", id);
            data.putString("body", params.get("body"));
            for (Map.Entry<String, String> field : params.entrySet()) {
                if (field.getKey().startsWith("X_")) {
                    data.putString(field.getKey().substring(2), field.getValue());
                }
            }
            Delivery delivery = new Delivery(id, path.substring("/messages/c2dm/".length()), data);
            pending.put(id, delivery);
            timer.schedule(delivery, Long.parseLong(params.get("delay")) * 1000);
            StubServer.reply(exchange, 200, "{\"id\": \"" + id + "\"}");
        } else {
            StubServer.reply(exchange, 404, "");
        }
    }

    private final class Delivery extends TimerTask {
        final String id;
        final String user;
        final Bundle data;

        Delivery(String id, String user, Bundle data) {
            this.id = id;
            this.user = user;
            this.data = data;
        }

        public void run() {
            synchronized (PushServer.this) {
                pending.remove(id);
                if (endpoints.containsKey(user)) {
                    for (String registrationId : endpoints.get(user)) {
                        C2dmService.send(registrationId, data);
                    }
                }
            }
        }
    }
}
