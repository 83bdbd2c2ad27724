package stubserver;

/** Stands in for the platform's account security calls (passwords, question, bound phone, login verification). */
public class SecurityApi {
}
