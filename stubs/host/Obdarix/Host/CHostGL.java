/*
 * glGen* names count up from 1 per proxy and are shared by textures, buffers and every other
 * object kind, where a real driver gives each kind its own name space.
 */
package Obdarix.Host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Host stand-in for a GL context: a GL10/GL11 proxy that draws nothing. glGen* hands out
 * increasing names; every other call returns its type's zero, so glGetError reports
 * GL_NO_ERROR.
 */
public final class CHostGL implements InvocationHandler
{
	private final AtomicInteger m_iLastName = new AtomicInteger(0);

	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(CHostGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, new CHostGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String sName = method.getName();
		if (method.getDeclaringClass() == Object.class)
		{
			if (sName.equals("equals"))
				return proxy == args[0];
			if (sName.equals("hashCode"))
				return System.identityHashCode(proxy);
			return "CHostGL";
		}
		if (sName.startsWith("glGen") && args.length >= 2)
		{
			int n = (Integer) args[0];
			if (args[1] instanceof int[])
			{
				int[] names = (int[]) args[1];
				for (int i = 0; i < n; i++)
					names[(Integer) args[2] + i] = m_iLastName.incrementAndGet();
			}
			else if (args[1] instanceof IntBuffer)
			{
				IntBuffer names = (IntBuffer) args[1];
				for (int i = 0; i < n; i++)
					names.put(names.position() + i, m_iLastName.incrementAndGet());
			}
			return null;
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		return null;
	}
}
