// Part of the backend stand-in: moments, articles, home feeds, search and notices.
package backend;

public final class Posts implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
