package stubserver;

/** Stands in for the platform's hero list and other calls of the system message, push and hero screens. */
public class MiscApi {
    /** The seed's heroes: [{"Title", "Src"}]. */
    public static Object HeroList(StubServer.Req r) {
        return r.st.heroes;
    }
}
