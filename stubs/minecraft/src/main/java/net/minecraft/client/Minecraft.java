// Stand-in for Minecraft's Minecraft: the client. Only what draftout uses.
package net.minecraft.client;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private User user = User.offline(System.getProperty("draftout.username", "Player"));

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
