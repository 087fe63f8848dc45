/*
 * Builds a dependency container from registrar-supplied and explicit components. The constructor
 * adds an EventBus component, checks the component graph for cycles, maps each provided interface
 * to one shared lazy factory, and then checks that required dependencies are present. zza later
 * creates eager components and enables event publishing. getProvider and getDeferred read the
 * interface map.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class zzf extends AbstractComponentContainer {
    /**
     * Several interfaces from one component point to the same Lazy, so they share a single created
     * instance.
     */
    private final Map<Class<?>, Lazy<?>> b = new HashMap<>();
    private final List<Component<?>> a;
    private final EventBus c;

    public zzf(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArr) {
        this.c = new EventBus(executor);
        List list = new ArrayList();
        // The EventBus is added first as a ready instance that provides EventBus, Subscriber and
        // Publisher.
        list.add(Component.of(this.c, EventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar registrar : iterable) {
            list.addAll(registrar.getComponents());
        }
        Collections.addAll(list, componentArr);
        // Cycle detection runs over the full list before any provider is mapped.
        CycleDetector.detect(list);
        this.a = Collections.unmodifiableList(list);
        for (Component component : this.a) {
            a(component);
        }
        // Must run after every component is mapped; checking earlier would report dependencies on
        // components added later in the list as missing.
        a();
    }

    // Fails when a required dependency of any component has no registered provider
    private void a() {
        for (Component component : this.a) {
            Iterator iterator = component.getDependencies().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Dependency dependency = (Dependency) iterator.next();
                // Optional dependencies are skipped, so only a required interface with no mapped
                // provider throws.
                if (dependency.isRequired() && !this.b.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", new Object[]{component, dependency.getInterface()}));
                }
            }
        }
    }

    public final void zza(boolean isDefaultApp) {
        for (Component<?> component : this.a) {
            // Always-eager components are created in every app; default-app-eager components are
            // created only when isDefaultApp is true. Resolving the first provided interface
            // creates the shared instance.
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
                get((Class) component.getProvidedInterfaces().iterator().next());
            }
        }
        // Publishing is enabled only after eager creation, so events queued while components were
        // being built are flushed at this point.
        this.c.enablePublishingAndFlushPending();
    }

    private <T> void a(Component<T> component) {
        // The factory runs on the first get, receiving a RestrictedComponentContainer built for
        // this component.
        Lazy provider = new Lazy<>(() -> component.getFactory().create(new RestrictedComponentContainer(component, this)));
        for (Class iface : component.getProvidedInterfaces()) {
            // If two components provide the same interface, the one later in the list replaces the
            // earlier mapping.
            this.b.put(iface, provider);
        }
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull(cls, "Null interface requested.");
        // Returns null for an interface that has no mapping.
        return (Provider) this.b.get(cls);
    }

    @Override
    public final <T> Deferred<T> getDeferred(Class<T> cls) {
        Provider<T> provider = getProvider(cls);
        // A missing interface gives an empty Deferred rather than null.
        return provider == null ? OptionalProvider.empty() : OptionalProvider.of(provider);
    }

    // no set components are kept here
    @Override
    public final <T> Provider<Set<T>> setOfProvider(Class<T> cls) {
        return Collections::emptySet;
    }
}
