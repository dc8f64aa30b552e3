// Stand-in for the GPU (a device that can't be had here): a GL10 whose glGenTextures hands out
// texture names 1, 2, 3...; every other call does nothing. The host's GL thread part hands it to the renderer.
package armada.arcade.host;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn {
	public static GL10 Create() {
		final AtomicInteger next = new AtomicInteger(1);
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				int n = (Integer) args[0];
				int[] textures = (int[]) args[1];
				int offset = (Integer) args[2];
				for (int i = 0; i < n; i++)
					textures[offset + i] = next.getAndIncrement();
			}
			Class<?> type = method.getReturnType();
			if (type == int.class)
				return 0;
			if (type == boolean.class)
				return false;
			return null;
		});
	}
}
