/* Stand-in for the GLLive portal (https://portal.example, the game's own online hub server), not part
 * of the game: the hub's settings, check-login and trophy unlock scripts and the images their answers
 * name. Each answer is made from the request and from what earlier requests stored (accounts, trophies
 * already unlocked); the settings also read the orientations that the portal allows each device. */
package stubs;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class PortalServer implements HttpHandler {
    private static final String BASE = "https://portal.example";
    private final Map<String, String> orientations = new HashMap<String, String>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Set<String> unlocked = new HashSet<String>();
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;

    public static PortalServer start() throws IOException {
        PortalServer portal = new PortalServer();
        portal.server = StubServer.start(443, true, portal);
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    /** The orientations the portal allows a device (its "d" value); a device not set gets landscape only. */
    public synchronized void allowOrientations(String device, boolean portrait, boolean landscape) {
        orientations.put(device, "Portrait: " + (portrait ? "YES" : "NO") + "\nLandscape: " + (landscape ? "YES" : "NO"));
    }

    /** The paths and queries received so far. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        synchronized (this) {
            requests.add(exchange.getRequestURI().toString());
        }
        if (path.startsWith("/images/")) {
            StubServer.reply(exchange, 200, "image/png", image(path));
        } else if (path.equals("/scripts/settings.php")) {
            StubServer.reply(exchange, 200, settings(params));
        } else if (path.equals("/scripts/ckecklogin.php")) {
            StubServer.reply(exchange, 200, checkLogin(params));
        } else if (path.equals("/scripts/unlock.php")) {
            StubServer.reply(exchange, 200, unlock(params));
        } else {
            StubServer.reply(exchange, 404, "");
        }
    }

    private synchronized String settings(Map<String, String> params) {
        String allowed = orientations.get(params.get("d"));
        String lang = params.get("lg");
        return "Orientation:\n" + (allowed != null ? allowed : "Portrait: NO\nLandscape: YES")
                + "\nIcon: " + BASE + "/images/GLIcon_" + lang + ".png"
                + "\nHeader: " + BASE + "/images/GLHeader_" + lang + ".png\n";
    }

    /** "0" for no user or a wrong password; the first check of a user name keeps its password. */
    private synchronized String checkLogin(Map<String, String> params) {
        String user = params.get("username");
        String password = params.get("password");
        if (user == null || user.length() == 0 || password == null) {
            return "0";
        }
        String known = passwords.get(user);
        if (known != null && !known.equals(password)) {
            return "0";
        }
        passwords.put(user, password);
        return "Header: " + BASE + "/images/GLHeader_" + params.get("lg") + ".png\nIcon: " + BASE + "/images/GLIcon_"
                + params.get("lg") + ".png\nMessage: " + (known == null ? "Welcome, " : "Welcome back, ") + user + "!\n";
    }

    /**
     * A trophy unlocks once for each device and user. Sent encrypted (enc=1, the query in "data"), the
     * answer is "Header:", "Icon:" and "Message:" lines, or "0"; sent plain, it is JSON.
     */
    private synchronized String unlock(Map<String, String> params) throws IOException {
        boolean encrypted = "1".equals(params.get("enc"));
        if (encrypted) {
            String query = Encrypter.decrypt(params.get("data"));
            params = new HashMap<String, String>();
            StubServer.parse(query, params);
        }
        String trophy = params.get("trophy");
        String user = params.get("username") == null ? "" : params.get("username");
        boolean first = trophy != null && unlocked.add(params.get("identifier") + "/" + user + "#" + trophy);
        String title = "Trophy " + trophy;
        String message = title + " unlocked" + (user.length() > 0 ? " by " + user : "");
        if (encrypted) {
            return first ? "Header: " + BASE + "/images/GLTrophyHeader.png\nIcon: " + BASE + "/images/trophy" + trophy
                    + ".png\nMessage: " + message + "\n" : "0";
        }
        if (!first) {
            return "{\"m_responseStatus\":\"409\"}";
        }
        return "{\"m_responseStatus\":\"200\",\"m_trophies\":{\"title\":\"" + title + "\",\"contains\":\"" + message
                + "\",\"points\":\"" + trophy + "0\",\"pathImage\":\"" + BASE + "/images/trophy" + trophy + "_iphone.png\"}}";
    }

    /** A solid PNG in a colour made from the image's path, so that different images tell apart. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xffffff;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
