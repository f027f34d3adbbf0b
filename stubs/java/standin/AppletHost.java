package standin;

import com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui.ENOVJViewsGrapher;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the browser's Java plug-in, which is not part of this project; it does the
 * plug-in's part for the applet and no more. The applet parameters come from a properties file,
 * as the page's param tags would give them, and from NAME=value arguments; getParameter matches
 * their names without regard to case. The applet context loads images and prints the documents
 * that the applet asks it to show.
 *
 * Usage: AppletHost applet.properties [NAME=value ...]
 */
public final class AppletHost {

    private AppletHost() {
    }

    public static void main(String[] args) throws Exception {
        Properties params = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            params.load(in);
        }
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            params.setProperty(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        start(params);
    }

    /** Creates the applet, hands it its stub and context, calls init, shows it in a frame and starts it. */
    public static ENOVJViewsGrapher start(Properties params) throws Exception {
        Map<String, String> byName = new HashMap<String, String>();
        for (String name : params.stringPropertyNames()) {
            byName.put(name.toUpperCase(Locale.ROOT), params.getProperty(name));
        }
        AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
                new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getImage")) {
                        return ImageIO.read((URL) args[0]);
                    }
                    if (method.getName().equals("showDocument")) {
                        System.out.println("Applet host: show " + args[0] + (args.length > 1 ? " in " + args[1] : ""));
                    }
                    return null;
                });
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
                new Class<?>[] { AppletStub.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getParameter":
                        return byName.get(((String) args[0]).toUpperCase(Locale.ROOT));
                    case "getAppletContext":
                        return context;
                    case "isActive":
                        return Boolean.TRUE;
                    default:
                        return null;
                    }
                });
        ENOVJViewsGrapher[] applet = new ENOVJViewsGrapher[1];
        SwingUtilities.invokeAndWait(() -> {
            applet[0] = new ENOVJViewsGrapher();
            applet[0].setStub(stub);
            applet[0].init();
            JFrame frame = new JFrame("Workflow graph");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(applet[0]);
            frame.setSize(1000, 650);
            frame.setVisible(true);
            applet[0].start();
            frame.validate();
        });
        return applet[0];
    }
}
