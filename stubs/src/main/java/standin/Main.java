// Stand-in for Forge's game-test server start: boots the mod, runs every @GameTestHolder class's @GameTest methods, reports.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public final class Main {
    // Each test gets a fresh world; its structure origin (relative 0,0,0) sits here.
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    private record TestCase(String name, Method method, int timeout) {}

    private Main() {}

    /** Arguments: the optional stand-in mods to load (ae2, mekanism, emi); none given = all three. */
    public static void main(String[] args) {
        String[] mods = args.length == 0 ? new String[] {"ae2", "mekanism", "emi"} : args;
        System.exit(runAll(mods, System.out::println) == 0 ? 0 : 1);
    }

    /** Boots with the given optional mods, runs every game test, reports a line per test and a last line; returns the failures. */
    public static int runAll(String[] mods, java.util.function.Consumer<String> out) {
        ModLoading.load(Set.of(mods));

        List<TestCase> tests = discover();
        int passed = 0;
        int failed = 0;
        for (TestCase t : tests) {
            Throwable failure = run(t, mods);
            if (failure == null) {
                passed++;
                out.accept("PASS " + t.name());
            } else {
                failed++;
                out.accept("FAIL " + t.name() + ": " + failure);
            }
        }
        out.accept(passed + " passed, " + failed + " failed");
        return failed;
    }

    private static List<TestCase> discover() {
        List<TestCase> tests = new ArrayList<>();
        for (Class<?> holder : ModLoading.scan(GameTestHolder.class)) {
            Method[] methods = holder.getDeclaredMethods();
            // Declared-method order is unspecified; sort by name for a stable run.
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method m : methods) {
                GameTest gt = m.getAnnotation(GameTest.class);
                if (gt == null) continue;
                // A method-level @PrefixGameTestTemplate wins over the class's; absent means prefixed.
                PrefixGameTestTemplate p = m.getAnnotation(PrefixGameTestTemplate.class);
                if (p == null) p = holder.getAnnotation(PrefixGameTestTemplate.class);
                String prefix = p == null || p.value() ? holder.getSimpleName().toLowerCase() + "." : "";
                // The template (ns:prefix+template) is not loaded: each test runs in a fresh empty world.
                tests.add(new TestCase(prefix + m.getName().toLowerCase(), m, gt.m_177042_()));
            }
        }
        return tests;
    }

    /** Runs one test in a fresh world, ticking until it passes, fails or times out; returns the failure or null. */
    private static Throwable run(TestCase t, String[] mods) {
        Host host = Host.boot(mods);
        GameTestHelper helper = new GameTestHelper(host.level, ORIGIN, t.timeout());
        try {
            // Forge calls static test methods with a null receiver.
            Method m = t.method();
            m.setAccessible(true);
            m.invoke(Modifier.isStatic(m.getModifiers()) ? null : m.getDeclaringClass().getConstructor().newInstance(), helper);
        } catch (InvocationTargetException e) {
            helper.fail(e.getCause());
        } catch (ReflectiveOperationException e) {
            helper.fail(e);
        }
        while (!helper.isDone()) {
            host.tick();
            helper.tick();
        }
        return helper.failure();
    }
}
