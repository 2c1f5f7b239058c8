package logging;

public class DebugLogger {

    public static void e(Object msg) {
        Logger2.e(msg);
    }
}
