// Part of the backend stand-in: the legacy furniture-mall screens.
package backend;

public final class Legacy implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
