// The example: a stand-in dedicated server with the mod on the loader named by the argument, reading console commands from standard input.
package hydraulica.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws IOException {
        String loader = args.length > 0 ? args[0] : "neoforge";
        Game game = Game.start(loader, Path.of(args.length > 1 ? args[1] : "run"), false);
        System.out.println("Hydraulica on " + loader + ": a server with one overworld. Type commands such as "
            + "/hydraulica config; each line is followed by one server tick; end of input stops.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) game.command(line.trim());
            game.tick(1);
        }
    }
}
