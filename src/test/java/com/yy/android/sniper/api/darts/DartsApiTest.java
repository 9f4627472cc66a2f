/*
 * Registers a Greeter entry through a small DartsFactory. It then checks four things: DartsApi
 * builds the implementation only on the first lookup, hands back that same instance afterwards,
 * finds the factory by the name the factory reports, and answers null for an interface that no
 * factory maps.
 */
package com.yy.android.sniper.api.darts;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * DartsApi finds, by service interface, the implementation that a factory given to init registers.
 * The generated factories all build Android-backed services, so a small factory stands in here.
 */
public class DartsApiTest {

    interface Greeter {
        String greet();
    }

    interface Unregistered {
    }

    static final class TestDartsFactory implements DartsFactory {
        private final Map<Class, Darts> mDartsMap = new HashMap<Class, Darts>();
        /**
         * Counts getImplInstance calls, which shows when and how often DartsApi builds the
         * Greeter.
         */
        int created;

        TestDartsFactory() {
            mDartsMap.put(Greeter.class, new Darts<Greeter>(true, new Darts.InnerClass<Greeter>() {
                @Override
                public Greeter getImplInstance() {
                    created++;
                    return new Greeter() {
                        @Override
                        public String greet() {
                            return "hello";
                        }
                    };
                }
            }));
        }

        @Override
        public Map<Class, Darts> getDartsMap() {
            return mDartsMap;
        }

        @Override
        public String getDartsFactoryName() {
            return "test$$$DartsFactory$$$DartsApiTest";
        }
    }

    @Test
    public void findsWhatAFactoryRegisters() {
        TestDartsFactory factory = new TestDartsFactory();
        DartsApi.init(new DartsFactory[]{factory});

        // init alone builds nothing.
        assertEquals(0, factory.created);
        Greeter greeter = DartsApi.getDarts(Greeter.class);
        assertEquals("hello", greeter.greet());
        assertSame(greeter, DartsApi.getDarts(Greeter.class));
        // Two lookups, one build: the instance from the first lookup is reused.
        assertEquals(1, factory.created);
        assertSame(factory, DartsApi.getDartsFactory("test$$$DartsFactory$$$DartsApiTest"));
        // Unregistered appears in no factory's map.
        assertNull(DartsApi.getDarts(Unregistered.class));
    }
}
