/* Stand-in for the SDK's share image server (part of SdkServer): /share/image?name= serves an image of IMAGES by name. */
package sdkserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShareServer {
    public static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    /** Holds the image file at path under name (the launcher's "!sdkserver.ShareServer.addImage name path"). */
    public static void addImage(String name, String path) throws IOException {
        IMAGES.put(name, Files.readAllBytes(Paths.get(path)));
    }

    static void addRoutes(Map<String, SdkServer.Route> routes) {
        routes.put("/share/image", (exchange, fields) -> {
            byte[] image = IMAGES.get(String.valueOf(fields.get("name")));
            if (image == null) {
                SdkServer.send(exchange, 404, "{\"message\":\"no such image\"}");
                return;
            }
            SdkServer.send(exchange, 200, image);
        });
    }
}
