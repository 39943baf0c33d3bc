/*
 * Stand-in for the images web service that ImageUrlUtils builds its URLs for:
 * /images/resize?r=<crop|bb>&q=..&e=http&u=<Base64 of the source URL>&w=..&h=..&sx=..&sy=..&sw=..&sh=..&o=<jpeg|png>&a=<key>.
 * It decodes u, fetches the source image (loopback URLs only), takes the selection sx,sy,sw,sh
 * when one is given (not -1), and scales it to w x h: "crop" fills w x h and cuts off the centred
 * overflow, "bb" fits the image inside w x h. The answer is JPEG, or PNG for o=png.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImagesStub {

    public void register(HttpServer server) {
        server.createContext("/images/resize", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The query is read raw: the Base64 of u holds '+', '/' and '=' unescaped.
                Map<String, String> query = StubServer.query(exchange);
                URL source;
                try {
                    source = new URL(new String(Base64.getDecoder().decode(query.get("u")), "UTF-8"));
                } catch (RuntimeException e) {
                    StubServer.answer(exchange, 400, "text/plain", "Bad source URL".getBytes("UTF-8"));
                    return;
                }
                // Loopback by name only, so no other host is ever looked up or reached.
                if (!source.getHost().matches("localhost|127(\\.\\d{1,3}){3}")) {
                    StubServer.answer(exchange, 403, "text/plain", "Only loopback sources".getBytes("UTF-8"));
                    return;
                }
                BufferedImage image;
                try {
                    image = ImageIO.read(source);
                } catch (IOException e) {
                    image = null;
                }
                if (image == null) {
                    StubServer.answer(exchange, 404, "text/plain", "Source image not found".getBytes("UTF-8"));
                    return;
                }
                boolean png = "png".equals(query.get("o"));
                byte[] body = encode(resize(image, query), png ? "png" : "jpeg");
                StubServer.answer(exchange, 200, png ? "image/png" : "image/jpeg", body);
            }
        });
    }

    private static BufferedImage resize(BufferedImage image, Map<String, String> query) {
        int sx = number(query, "sx"), sy = number(query, "sy"), sw = number(query, "sw"), sh = number(query, "sh");
        if (sx >= 0 && sy >= 0 && sw > 0 && sh > 0) {
            image = image.getSubimage(sx, sy, Math.min(sw, image.getWidth() - sx), Math.min(sh, image.getHeight() - sy));
        }
        int w = number(query, "w"), h = number(query, "h");
        if (w <= 0 || h <= 0) {
            return image;
        }
        boolean crop = !"bb".equals(query.get("r"));
        double scaleX = (double) w / image.getWidth(), scaleY = (double) h / image.getHeight();
        double scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int scaledWidth = (int) Math.round(image.getWidth() * scale), scaledHeight = (int) Math.round(image.getHeight() * scale);
        int outWidth = crop ? w : Math.max(1, scaledWidth), outHeight = crop ? h : Math.max(1, scaledHeight);

        BufferedImage out = new BufferedImage(outWidth, outHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, (outWidth - scaledWidth) / 2, (outHeight - scaledHeight) / 2, scaledWidth, scaledHeight, null);
        g.dispose();
        return out;
    }

    private static int number(Map<String, String> query, String name) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
