// Stand-in for RxFFmpeg's command list (io.microshow.rxffmpeg, not served by Maven Central): the
// arguments of one ffmpeg call, in the order they were appended.
package command;

import java.util.ArrayList;
import java.util.List;

public class CommandBuilder {
    private final List<String> args = new ArrayList<>();

    public CommandBuilder append(String arg) {
        args.add(arg);
        return this;
    }

    public String[] get() {
        return args.toArray(new String[0]);
    }
}
