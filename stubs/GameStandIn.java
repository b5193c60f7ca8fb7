/*
 * Stand-in for the game, the host program that the launcher runs; the game itself is not part of
 * this project. Run it with `java stubs/GameStandIn.java [-out TEXT] [-err TEXT] [-exit CODE] ...`:
 * each -out line goes to stdout and each -err line to stderr, in the order given, and it exits
 * with the last -exit code (0 if none).
 */
public class GameStandIn {

    public static void main(String[] args) {
        int code = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-out" -> System.out.println(args[i + 1]);
                case "-err" -> System.err.println(args[i + 1]);
                case "-exit" -> code = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        System.exit(code);
    }
}
