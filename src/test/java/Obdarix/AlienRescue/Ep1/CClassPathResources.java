package Obdarix.AlienRescue.Ep1;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: serves XML files beside a test class as the app's raw resources, by name (ids count
 * from 1; an unknown name gives 0, as Resources.getIdentifier does).
 */
public class CClassPathResources extends Resources
{
	private final Class<?> m_Owner;
	private final List<String> m_Names;
	private final List<String> m_Files;

	/** sNamesAndFiles: pairs of a resource name and the file (without ".xml") that serves it. */
	public CClassPathResources(Class<?> owner, String... sNamesAndFiles)
	{
		super(RuntimeEnvironment.getApplication().getAssets(), RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
				RuntimeEnvironment.getApplication().getResources().getConfiguration());
		m_Owner = owner;
		m_Names = Arrays.asList(new String[sNamesAndFiles.length / 2]);
		m_Files = Arrays.asList(new String[sNamesAndFiles.length / 2]);
		for (int i = 0; i < sNamesAndFiles.length / 2; i++)
		{
			m_Names.set(i, sNamesAndFiles[2 * i]);
			m_Files.set(i, sNamesAndFiles[2 * i + 1]);
		}
	}

	/** The application, with these resources. */
	public Context context()
	{
		return new ContextWrapper(RuntimeEnvironment.getApplication())
		{
			@Override
			public Resources getResources()
			{
				return CClassPathResources.this;
			}
		};
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage)
	{
		return m_Names.indexOf(name) + 1;
	}

	@Override
	public InputStream openRawResource(int id)
	{
		return m_Owner.getResourceAsStream(m_Files.get(id - 1) + ".xml");
	}
}
