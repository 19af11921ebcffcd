/*
 * Robolectric tests that check, by example, what a set of small library pieces return or call:
 * TaskSupplier's kinds, MultiCallback's session, event and surface kinds, the camera device
 * helpers, the registrars, the search view listener and Failure's equality. Each test builds its
 * inputs from plain holder types or mocks, runs one piece directly and checks the effect it leaves
 * on those inputs. No camera, window service or real lifecycle is involved. The nested classes are
 * shared fixtures: a class loader that fakes the window extension classes, a view model owner and
 * an event recorder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;
import android.view.Surface;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.widget.SearchView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    // Hands out the two window extension types under their library names.
    static final class ExtensionsLoader extends ClassLoader {
        /**
         * Any name ending in Provider, whatever its package, resolves to Provider, and any ending
         * in WindowExtensions resolves to Extensions; every other name goes through normal parent
         * delegation, so the test's other classes still load.
         */
        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException {
            return name.endsWith("Provider") ? Provider.class : name.endsWith("WindowExtensions") ? Extensions.class
                    : super.loadClass(name);
        }
    }

    public static final class Provider {
        /**
         * Returns null; the first assertion still expects the probe to report true with this
         * loader.
         */
        public static Extensions getWindowExtensions() {
            return null;
        }
    }

    public static final class Extensions {
    }

    static final class Owner implements ViewModelStoreOwner {
        /**
         * One store per owner, so a second supplier given the same owner must find the view model
         * the first one created.
         */
        final ViewModelStore store = new ViewModelStore();

        @Override
        public ViewModelStore getViewModelStore() {
            return store;
        }
    }

    static final class Recorder implements Listener {
        /**
         * Only the latest callback is kept; each forwarding check reads it right after a single
         * onEvent call.
         */
        Callback heard;

        @Override
        public void onEvent(Callback callback) {
            heard = callback;
        }
    }

    @Test
    public void taskSupplierProbesExtensionsKeepsTheViewModelAndPacksLongs() {
        // With the faking loader kind 0 reports true; with the test's own loader the extension
        // classes are absent, and a ClassNotFoundException must reach the caller instead of a
        // false result.
        assertEquals(true, new TaskSupplier(0, new ClassLoaderHolder(new ExtensionsLoader())).compute());
        try {
            new TaskSupplier(0, new ClassLoaderHolder(getClass().getClassLoader())).compute();
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof ClassNotFoundException);
        }
        Owner owner = new Owner();
        Object model = new TaskSupplier(1, owner).compute();
        assertTrue(model instanceof SavedStateHandlesVM);
        assertSame(model, new TaskSupplier(1, owner).compute());
        // Kind 2 must pack the triple as first·2^64 + second·2^32 + third: for (1, 2, 3) that is
        // 18446744073709551616 + 8589934592 + 3 = 18446744082299486211.
        assertEquals(BigInteger.ONE.shiftLeft(64).add(BigInteger.valueOf(2L << 32 | 3)),
                new TaskSupplier(2, new LongTriple(1, 2, 3)).compute());
    }

    @Test
    public void multiCallbackSwitchesFormatsOnlyOnChange() {
        SessionState state = new SessionState();
        state.output = new DeferredSurface();
        MultiCallback callback = new MultiCallback(1, new Pipeline(state), new Request(Format.YUV));
        // The second frame repeats the flag, so the format is switched once only: after both
        // frames, applied is 1, the format is YUV, the target is set and the old output surface is
        // released.
        callback.onFrame(new FrameInfo(true));
        callback.onFrame(new FrameInfo(true));
        assertEquals(List.of(Format.YUV, 1, true, true),
                List.of(state.format, state.applied, state.target.get(), state.output.released));
        // Turning the flag off switches back to DEFAULT and raises applied to 2.
        callback.onFrame(new FrameInfo(false));
        assertEquals(List.of(Format.DEFAULT, 2), List.of(state.format, state.applied));
    }

    @Test
    public void multiCallbackClosesSessionsAndCollectsSurfaces() throws Exception {
        Closer closer = new Closer();
        Releasable surface = new Releasable();
        // Kind 0 stops the session, releases the surface and returns a future that is already
        // done, all within the one apply call.
        SettableFuture closed = new MultiCallback(0, closer, surface).apply(null);
        assertEquals(List.of(true, true, true), List.of(closer.stopped, surface.released, closed.done));

        CaptureSession session = new CaptureSession();
        ArrayList<DeferredSurface> surfaces = new ArrayList<>(List.of(new DeferredSurface(), new DeferredSurface()));
        MultiCallback opener = new MultiCallback(1, session, surfaces);
        // An empty list fails with IllegalArgumentException, and a null entry fails with
        // SurfaceClosedException naming the surface at the same index (here the second). Only a
        // full list yields the values in order.
        assertTrue(opener.apply(List.of()).error instanceof IllegalArgumentException);
        Throwable closedSurface = opener.apply(Arrays.asList(new Result(0, "a"), null)).error;
        assertSame(surfaces.get(1), ((SurfaceClosedException) closedSurface).surface);
        assertEquals(List.of("a", "b"), opener.apply(Arrays.asList(new Result(0, "a"), new Result(0, "b"))).get());
    }

    @Test
    public void multiCallbackForwardsEventsAndProvidesSurfaces() {
        Recorder recorder = new Recorder();
        Event event = new Event();
        // Kinds 4 and 3 ignore the argument, null here, and pass their own constructor value to
        // the listener.
        new MultiCallback(4, event, recorder).onEvent(null);
        assertSame(event, recorder.heard);
        Notice notice = new Notice();
        new MultiCallback(3, notice, recorder).onEvent(null);
        assertSame(notice, recorder.heard);

        Request request = new Request(Format.DEFAULT);
        Surface surface = new Surface(new SurfaceTexture(0));
        // Kind 6 hands the Surface to the request and returns a tag whose text starts with the
        // call's name; kind 7 stores the Input it is given in the slot.
        Object tag = new MultiCallback(6, new PreviewSurface(request), surface).transform(new Input(new SettableFuture()));
        assertSame(surface, request.surface);
        assertTrue(tag.toString().startsWith("provideSurface[request="));
        AtomicReference<Object> slot = new AtomicReference<>();
        Input input = new Input(new SettableFuture());
        new MultiCallback(7, request, slot).transform(input);
        assertSame(input, slot.get());
    }

    @Test
    public void cameraCallsReachTheDevice() throws Exception {
        CameraDevice device = mock(CameraDevice.class);
        SessionConfiguration configuration = mock(SessionConfiguration.class);
        // The mocked device refuses session creation with a checked CameraAccessException, which
        // createSession must rethrow as the cause of an unchecked WrappedException.
        doThrow(new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED))
                .when(device).createCaptureSession(configuration);
        SessionConfigHolder holder = new SessionConfigHolder();
        holder.sessionConfig.set(configuration);
        try {
            new CameraSessionCreator(device, null).createSession(holder);
            fail();
        } catch (WrappedException expected) {
            assertTrue(expected.getCause() instanceof CameraAccessException);
        }
        CameraDevice.StateCallback callback = mock(CameraDevice.StateCallback.class);
        CameraStateHolder owner = new CameraStateHolder(callback);
        // Codes 0, 1 and 5 must between them reach onClosed, onDisconnected and onOpened once
        // each; verify does not check which code gives which call.
        new CameraStateDispatcher(owner, device, 0).run();
        new CameraStateDispatcher(owner, device, 1).run();
        new CameraStateDispatcher(owner, device, 5).run();
        verify(callback).onClosed(device);
        verify(callback).onDisconnected(device);
        verify(callback).onOpened(device);
    }

    @Test
    public void registrarsRegisterTheirMarkersAndRefuseEveryCall() {
        assertTrue(SdkBridge.bridge instanceof ModernPlatform);
        List<String> chains = new ArrayList<>();
        BiConsumer[] handlers = {ReflectionRegistrar.INSTANCE, TypeRegistrar.INSTANCE, FieldTagRegistrar.INSTANCE,
                ThrowingConsumer.INSTANCE};
        for (MarkerParam chain : Reflect.REGISTERED) {
            StringBuilder layers = new StringBuilder();
            // Each chain is walked from the outer layer to the inner one, and each layer is
            // written as its marker's simple name followed by its index.
            for (MarkerParam layer = chain; layer != null; layer = layer.inner) {
                layers.append(layer.marker.getSimpleName()).append(layer.index).append(' ');
            }
            chains.add(layers.toString().trim());
        }
        assertTrue(chains.contains("Marker7 Marker6 Marker5 Marker4 Marker3 Marker2 Marker1"));
        assertTrue(chains.contains("FieldTag3 FieldTag2 FieldTag1"));
        for (BiConsumer handler : handlers) {
            try {
                // Every handler must refuse the call with a RuntimeException whose message names
                // the first argument.
                handler.accept("param", null);
                fail();
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("param"));
            }
        }
    }

    @Test
    public void searchViewTakesTheSelectedSuggestion() {
        SearchView searchView = new SearchView(RuntimeEnvironment.getApplication());
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "text"});
        cursor.addRow(new Object[]{1, "squats"});
        cursor.addRow(new Object[]{2, "jacks"});
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, cursor, new String[]{"text"}, new int[]{android.R.id.text1}, 0);
        // Column 1 is text, so convertToString gives the word rather than the id; position 1 is
        // the second row, jacks.
        adapter.setStringConversionColumn(1);
        searchView.setSuggestionsAdapter(adapter);
        new SearchViewItemListener(searchView).onItemSelected(null, null, 1, 0);
        assertEquals("jacks", searchView.getQuery().toString());
    }

    @Test
    public void failuresAreEqualByTheirException() {
        IllegalStateException thrown = new IllegalStateException("x");
        // Equality and hash follow the wrapped exception object. The same instance gives equal
        // failures that carry its hash code, while another exception with the same message gives
        // an unequal one.
        assertEquals(new Failure(thrown), new Failure(thrown));
        assertEquals(thrown.hashCode(), new Failure(thrown).hashCode());
        assertNotEquals(new Failure(thrown), new Failure(new IllegalStateException("x")));
    }
}
