// Part of the backend stand-in: contacts, follows, profiles, IM-side server calls, red packets and promotions.
package backend;

public final class Social implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
