// Stand-in for the ad SDK's ad-closed callback type (the ad SDK is not served): b() runs when an ad closes.
package e.e.b.c.a;

public abstract class b {
    public void b() {
    }
}
