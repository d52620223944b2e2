/*
 * Class loader put in place of the app's loader that lets its parent resolve a class first and
 * searches registered plugin loaders only when that misses. A loader registered with package
 * prefixes is tried first for class names starting with one of them; otherwise every registered
 * loader is asked in order. Resource and assertion calls are forwarded to the parent unchanged.
 */
package com.elrilia.nextlauncher.plugin;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class PluginClassLoader extends ClassLoader {
	
	/**
	 * Maps a loader's hashCode to its list of package prefix strings; loaders registered without
	 * prefixes have no entry.
	 */
	private SparseArray packagePrefixes;
    private List loaders;
    
    public PluginClassLoader(ClassLoader parent) {
        super(parent);
        initFields();
    }

    private void initFields() {
        loaders = new ArrayList();
        packagePrefixes = new SparseArray();
    }

    void addLoader(final ClassLoader loader, final List basePackages) {
        // Null, an already registered loader and this loader itself are ignored, so each loader is
        // added once.
        if ((loader != null) && !loaders.contains(loader) && !loader.equals(this)) {
            // Must run before the loader is added: a plugin whose parent chain reaches this loader
            // would call back into it on a miss, and findClass would then ask that plugin again
            // without end.
            fixParentChain(loader);
            loaders.add(loader);
            final int loaderId = loader.hashCode();
            if (basePackages != null) {
                packagePrefixes.put(loaderId, basePackages);
            }
        }
    }

	@Override
	public URL getResource(String resName) {
		return getParent().getResource(resName);
	}
	

	@Override
	public Enumeration getResources(String resName) throws IOException {
		return getParent().getResources(resName);
	}
	

	@Override
	public InputStream getResourceAsStream(String resName) {
		return getParent().getResourceAsStream(resName);
	}
	

	@Override
	public void setClassAssertionStatus(String cname, boolean enable) {
		 getParent().setClassAssertionStatus(cname, enable);
	}
	

	@Override
	public void setPackageAssertionStatus(String packageName, boolean enable) {
		getParent().setPackageAssertionStatus(packageName, enable);
	}
	

	@Override
	public void setDefaultAssertionStatus(boolean enable) {
		getParent().setDefaultAssertionStatus(enable);
	}
	

	@Override
	public void clearAssertionStatus() {
		 getParent().clearAssertionStatus();
	}
	
	@Override
	public Class loadClass(String className) throws ClassNotFoundException {
		// Delegation runs through java.lang.ClassLoader, which asks the parent first and calls
		// findClass below only when that fails.
		return super.loadClass(className, false);
	}
	
	@Override
	protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
		return super.loadClass(className, resolve);
	}
	
	@Override
	protected Class findClass(String className) throws ClassNotFoundException {    	
		Class c = findInLoaders(className);
		if (c == null) {
			// The base findClass throws ClassNotFoundException, so a class found nowhere surfaces
			// as that exception.
			c = super.findClass(className);
		}
		
		return c;
	}

	private Class findInLoaders(String className) {
		Class c = null;
		final ClassLoader matchingLoader = findLoaderFor(className);
		if (matchingLoader != null) {
			try {
				// Any exception from a plugin loader is swallowed and treated as not found, so the
				// general search still runs.
				c = matchingLoader.loadClass(className);
			} catch (Exception e) {
			}
		}
		if (c == null) {
			// The prefix-matched loader, if any, is asked again in this loop; the first loader
			// that returns a class wins.
			for (ClassLoader classLoader : (List<ClassLoader>) loaders) {
				try {
					c = classLoader.loadClass(className);
				} catch (Exception e) {
				}
				
				if (c != null) {
					break;
				}
			}
		}
		
		return c;
	}

	// The last registered loader whose package prefixes match wins
	private ClassLoader findLoaderFor(String className) {
		ClassLoader matchingLoader = null;
		for (ClassLoader classLoader : (List<ClassLoader>) loaders) {
			final int hashCode = classLoader.hashCode();
			final List prefixList = (List) packagePrefixes.get(hashCode);
			if ((prefixList != null) && !prefixList.isEmpty()) {
				for (String prefix : (List<String>) prefixList) {
					if (!TextUtils.isEmpty(prefix) && className.startsWith(prefix)) {
						matchingLoader = classLoader;
						break;
					}
				}
			}
		}
		
		return matchingLoader;
	}
    
    private void fixParentChain(ClassLoader cl) {
        try {
            final Field f = ClassLoader.class.getDeclaredField("parent");
            f.setAccessible(true);
            final ClassLoader currentParent = (ClassLoader) f.get(cl);
            if (this.equals(currentParent)) {
                // A loader whose parent is this one is re-pointed at the manager's original app
                // loader, which requires PluginClassLoaderManager to be initialized already.
                f.set(cl, PluginClassLoaderManager.getInstance().getClassLoader());
            } else if (currentParent != null) {
                fixParentChain(currentParent);
            }
        } catch (NoSuchFieldException e) {
            // When the parent field cannot be reached, the chain is left unchanged and the loader
            // is still added.
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }
	
}
