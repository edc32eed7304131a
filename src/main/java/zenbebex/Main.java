package zenbebex;

/**
 * Holds only the entry point, which starts the program as client.Main does.
 */
public class Main {
    
    public static void main(String[] args) {
        client.Main.main(args);
    }
    
}
