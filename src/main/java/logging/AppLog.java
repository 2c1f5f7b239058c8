package logging;

public class AppLog {

    public static void e(Object msg) {
        Logger2.e(msg);
    }
}
