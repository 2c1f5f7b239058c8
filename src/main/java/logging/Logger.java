package logging;

public class Logger {

    public static void e(Object msg) {
        Logger2.e(msg);
    }
}
