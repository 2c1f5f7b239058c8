package logging;

public class ErrorLog {

    public static void e(Object msg) {
        Logger2.e(msg);
    }
}
