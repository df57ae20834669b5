/* Stand-in for the RapidMiner host (not RapidMiner's code): the renderers registered per IOObject type. A
 * type is named by the simple name of its class; a class without renderers of its own has the name of its
 * nearest registered superclass or interface. */
package com.rapidminer.gui.renderer;

import com.rapidminer.example.ExampleSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RendererService {
	private static final Map<String, List<Renderer>> RENDERERS = new HashMap<String, List<Renderer>>();

	static {
		addRenderer(ExampleSet.class, new DataTableRenderer());
	}

	public static synchronized String getName(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			if (RENDERERS.containsKey(c.getSimpleName()))
				return c.getSimpleName();
			for (Class<?> i : c.getInterfaces())
				if (RENDERERS.containsKey(i.getSimpleName()))
					return i.getSimpleName();
		}
		return clazz.getSimpleName();
	}

	/** A new list of the renderers for the type name; changing it changes nothing registered. */
	public static synchronized List<Renderer> getRenderers(String name) {
		List<Renderer> renderers = RENDERERS.get(name);
		return renderers == null ? new ArrayList<Renderer>() : new ArrayList<Renderer>(renderers);
	}

	public static synchronized void addRenderer(Class<?> clazz, Renderer renderer) {
		RENDERERS.computeIfAbsent(clazz.getSimpleName(), name -> new ArrayList<Renderer>()).add(renderer);
	}
}
