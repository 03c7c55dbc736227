/*
 * Finds and caches the handler methods of a subscriber class, walking from the class itself up
 * through its superclasses until it reaches a class whose name starts with one of the skipped
 * prefixes. A method qualifies when its name starts with the configured prefix, it is public, it
 * is not static, abstract, bridge or synthetic, and it takes exactly one parameter. The text after
 * the seventh character of its name picks its ParamKind. The result list is cached by class name
 * in a static map shared by every instance, while the ignored-class set belongs to each instance
 * and turns scan errors for those classes into silent skips.
 */
package cn.zensaro.cache;

import cn.zensaro.log.Logger2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MethodScanner
{

    /**
     * Stores each listed class as both key and value, so only key lookups matter; a null list
     * leaves the set empty.
     */
    MethodScanner(List<Class<?>> classes)
    {
        ignoredClasses = new ConcurrentHashMap<Class<?>, Class<?>>();
        if(null != classes)
        {
            Class<?> ignoredClass;
            // The put sits in the loop's update clause, so it runs after next() has assigned
            // ignoredClass on each pass.
            for(Iterator<Class<?>> iterator = classes.iterator(); iterator.hasNext(); ignoredClasses.put(ignoredClass, ignoredClass))
                ignoredClass = iterator.next();

        }
    }

    /**
     * Returns the cached list when there is one; otherwise it scans, caches and returns a new
     * list, or throws ScanException when nothing qualifies.
     */
    final List<MethodBinding> findMethods(Class<?> subscriberClass)
    {
        List<MethodBinding> cached;
        String className = subscriberClass.getName();
        // The lock covers only the lookup, so two threads that miss at once both scan, and the
        // later put replaces the earlier list.
        synchronized (methodCache)
        {
            cached = methodCache.get(className);
        }
        if (null != cached)
            return cached;
        List<MethodBinding> methods = new ArrayList<MethodBinding>();
        HashSet<String> seenKeys = new HashSet<String>();
        StringBuilder keyBuilder = new StringBuilder();
        Class<?> current = subscriberClass;

        // walk up the hierarchy until a class whose name starts with one of the skipped prefixes
        while(current != null)
        {
            String currentName = current.getName();
            if(currentName.startsWith(strings[3]) || currentName.startsWith(strings[2]) || currentName.startsWith(strings[8])) {
                break;
            }
            for (Method method : current.getDeclaredMethods()) {
                String methodName = method.getName();
                if (methodName.startsWith(strings[5]))
                {
                    int modifiers = method.getModifiers();
                    // public, and neither static, abstract, bridge nor synthetic
                    if ((modifiers & 1) != 0 && (modifiers & 0x1448) == 0)
                    {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        if (parameterTypes.length == 1)
                        {
                            // Drops the first seven characters, so a method name exactly seven
                            // characters long gives an empty suffix and DEFAULT.
                            String suffix = methodName.substring(7);
                            ParamKind kind;
                            if (suffix.length() == 0) {
                                kind = ParamKind.DEFAULT;
                            } else if (suffix.equals(strings[1])) {
                                kind = ParamKind.FIRST_SUFFIX;
                            } else if (suffix.equals(strings[10])) {
                                kind = ParamKind.SECOND_SUFFIX;
                            } else if (suffix.equals(strings[7])) {
                                kind = ParamKind.THIRD_SUFFIX;
                            } else {
                                // An unknown suffix throws for classes outside the ignored set;
                                // for ignored classes, continue skips only this method.
                                if (!ignoredClasses.containsKey(current)) {
                                    throw new ScanException((new StringBuilder(strings[6])).append(method).toString());
                                }
                                continue;
                            }

                            Class<?> eventType = parameterTypes[0];
                            keyBuilder.setLength(0);
                            // The key joins the method name and the parameter type's name.
                            // Subclasses are scanned first, so a superclass method with the same
                            // name and parameter type is dropped, and the most derived one is
                            // kept.
                            keyBuilder.append(methodName).append('>').append(eventType.getName());
                            String key = keyBuilder.toString();
                            if (seenKeys.add(key)) {
                                methods.add(new MethodBinding(method, kind, eventType));
                            }
                        }
                    } else
                    if (!ignoredClasses.containsKey(current)) {
                        Logger2.verbose(EventBus2.TAG, (new StringBuilder(strings[9])).append(current).append("").append(methodName).toString());
                    }
                }
            }

            current = current.getSuperclass();
        }
        // An empty result is not cached, so a later call for the same class scans again and throws
        // again.
        if (methods.isEmpty()) {
            throw new ScanException((new StringBuilder(strings[4])).append(subscriberClass).append(strings[0]).toString());
        } else {
            synchronized (methodCache)
            {
                // Every later caller gets this same list instance, not a copy.
                methodCache.put(className, methods);
            }
            return methods;
        }
    }

    // XORs every character with a repeating five-value key; the first character is read before the length is checked
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        do
        {
            int key;
            // The key repeats every five characters; index 7, for example, gives 7 % 5 = 2 and key
            // 21.
            switch (i % 5)
            {
            case 0:
                key = 15;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 88;
                break;
            default:
                key = 20;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (length > i);
        return new String(chars).intern();
    }

    private static final String[] strings;
    /**
     * Static, so the cache is shared across all scanners whatever their ignored sets; guarded by
     * synchronizing on the map itself.
     */
    private static final Map<String, List<MethodBinding>> methodCache;
    private final Map<Class<?>, Class<?>> ignoredClasses;
    static
    {
        // Eleven entries, indexed 0 to 10 by findMethods, all decoded once when the class loads,
        // before any scan.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[11];
        for (int i = 0; i < encoded.length; i++)
            decoded[i] = decode(encoded[i]);
        strings = decoded;
        methodCache = new HashMap<String, List<MethodBinding>>();
    }
}
