package bd;

/** Stand-in for the Cast SDK's client under the shrinker's name: its service is the proxy it holds. */
public class h0_2 extends id.a_2 {
    public final f_2 service;

    public h0_2(f_2 service) {
        this.service = service;
    }

    @Override
    public Object D() {
        return service;
    }
}
