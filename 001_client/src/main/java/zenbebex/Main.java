package zenbebex;

/**
 * Holds only the entry point; the chat panel is not created here.
 */
public class Main {
    
    public static void main(String[] args) {
        // Not implemented.
    }
    
}
