package stubserver;

/** Stands in for the platform's fund records, power levels, sparring certification and help calls. */
public class FundApi {
}
