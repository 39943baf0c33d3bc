package dk.melnetix.lib;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.net.*;
import dk.melnetix.lib.utils.ImageUrlUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchDebugTest {
    @Test
    public void debug() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        URL u = ImageUrlUtils.getResizedImageUrl(new URL(StubServer.BASE_URL + "infogallery/images/igcache.png"), 40, 30, "crop", app);
        System.out.println("DBG url " + u);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        byte[] b = c.getInputStream().readAllBytes();
        System.out.println("DBG code " + c.getResponseCode() + " type " + c.getContentType() + " len " + b.length);
        java.awt.image.BufferedImage im = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b));
        System.out.println("DBG awt " + im.getWidth() + "x" + im.getHeight());
        android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
        System.out.println("DBG bmp " + bm.getWidth() + "x" + bm.getHeight());
    }
}
