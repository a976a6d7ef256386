// Stand-in for AgentWeb's PermissionInterceptor under its shrunk name: true keeps a page from
// getting the permission it asks for.
package d.q.a;

public interface o0 {
    boolean a(String url, String[] permissions, String action);
}
