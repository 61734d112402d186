/*
 * Registers the SVG element view managers and two native modules with React Native. Each element's
 * JavaScript name maps to a ModuleSpec wrapping a Provider that constructs the matching manager;
 * the map is built on the first call to getViewManagersMap and cached in mViewManagers, and
 * getViewManagerNames, createViewManager and getViewManagers all read from it. getModule builds
 * the two native modules by name, and getReactModuleInfoProvider tries a generated info provider
 * by reflection, falling back to one assembled from the modules' annotations.
 */
package com.horcrux.svg;

import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;

import f7.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

public class SvgPackage extends com.facebook.react.a_2 implements ViewManagerOnDemandReactPackage {

    /**
     * Null until first use, then the cached name-to-spec map; every later call returns this same
     * map instead of rebuilding it.
     */
    private Map<String, ModuleSpec> mViewManagers;

    @Override
    public List<String> getViewManagerNames(ReactApplicationContext reactContext) {
        // Copies the key set into a new list, so callers can change the list without touching the
        // cached map.
        return new ArrayList<>(getViewManagersMap(reactContext).keySet());
    }

    /**
     * Builds the map once, 29 distinct names each bound to a Provider, and stores it in
     * mViewManagers; later calls skip the block. Providers delay construction, so no manager
     * object exists until something calls get() on one.
     */
    private Map<String, ModuleSpec> getViewManagersMap(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            // Entries are collected in the map obtained from d_2.b(); its iteration order decides
            // the order of the names and specs handed out later.
            Map<String, ModuleSpec> result = d_2.b();

            // Group and the shape elements come first; each anonymous Provider returns a new
            // manager on every get() call, so two calls yield two distinct instances.
            result.put(
                    "RNSVGGroup",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.GroupViewManager();
                                }
                            }));
            result.put(
                    "RNSVGPath",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.PathViewManager();
                                }
                            }));
            result.put(
                    "RNSVGCircle",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.CircleViewManager();
                                }
                            }));
            result.put(
                    "RNSVGEllipse",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.EllipseViewManager();
                                }
                            }));
            result.put(
                    "RNSVGLine",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.LineViewManager();
                                }
                            }));
            result.put(
                    "RNSVGRect",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.RectViewManager();
                                }
                            }));
            // Text elements: plain text, TSpan and TextPath each get their own manager class.
            result.put(
                    "RNSVGText",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.TextViewManager();
                                }
                            }));
            result.put(
                    "RNSVGTSpan",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.TSpanViewManager();
                                }
                            }));
            result.put(
                    "RNSVGTextPath",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.TextPathViewManager();
                                }
                            }));
            // Image gets its own manager, as do the structural elements that follow: ClipPath,
            // Defs, Use and Symbol.
            result.put(
                    "RNSVGImage",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.ImageViewManager();
                                }
                            }));
            result.put(
                    "RNSVGClipPath",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.ClipPathViewManager();
                                }
                            }));
            result.put(
                    "RNSVGDefs",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.DefsViewManager();
                                }
                            }));
            result.put(
                    "RNSVGUse",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.UseViewManager();
                                }
                            }));
            // The key keeps the RNSVG prefix while the class is SymbolManager, without ViewManager
            // in its name; keys and class names need not match.
            result.put(
                    "RNSVGSymbol",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.SymbolManager();
                                }
                            }));
            // Paint servers: linear and radial gradients and patterns, each keyed by its
            // JavaScript name.
            result.put(
                    "RNSVGLinearGradient",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.LinearGradientManager();
                                }
                            }));
            result.put(
                    "RNSVGRadialGradient",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.RadialGradientManager();
                                }
                            }));
            result.put(
                    "RNSVGPattern",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.PatternManager();
                                }
                            }));
            result.put(
                    "RNSVGMask",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.MaskManager();
                                }
                            }));
            // Filter and the seven Fe primitive entries after it, FeBlend through FeOffset, each
            // map to their own manager class.
            result.put(
                    "RNSVGFilter",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FilterManager();
                                }
                            }));
            result.put(
                    "RNSVGFeBlend",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeBlendManager();
                                }
                            }));
            result.put(
                    "RNSVGFeColorMatrix",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeColorMatrixManager();
                                }
                            }));
            result.put(
                    "RNSVGFeComposite",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeCompositeManager();
                                }
                            }));
            result.put(
                    "RNSVGFeFlood",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeFloodManager();
                                }
                            }));
            result.put(
                    "RNSVGFeGaussianBlur",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeGaussianBlurManager();
                                }
                            }));
            result.put(
                    "RNSVGFeMerge",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeMergeManager();
                                }
                            }));
            result.put(
                    "RNSVGFeOffset",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.FeOffsetManager();
                                }
                            }));
            // ForeignObject and Marker close the list of element managers drawn from
            // RenderableViewManager.
            result.put(
                    "RNSVGForeignObject",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.ForeignObjectManager();
                                }
                            }));
            result.put(
                    "RNSVGMarker",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new RenderableViewManager.MarkerManager();
                                }
                            }));

            // The root view is the one entry not taken from RenderableViewManager: its provider
            // returns a SvgViewManager.
            result.put(
                    "RNSVGSvgViewAndroid",
                    ModuleSpec.viewManagerSpec(
                            new Provider<NativeModule>() {
                                public NativeModule get() {
                                    return new SvgViewManager();
                                }
                            }));
            // Stored only after every put has run, so within this thread the field never points at
            // a half-filled map.
            mViewManagers = result;
        }
        // Returns the cached map itself, not a copy; the public callers copy or read from it
        // rather than change it.
        return mViewManagers;
    }

    /**
     * This package defines no JavaScript modules; the returned list is immutable, so callers
     * cannot add to it.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public ViewManager createViewManager(
            ReactApplicationContext reactContext, String viewManagerName) {
        // Looks the name up in the cached map; an unknown name yields null here, and the method
        // returns null instead of throwing.
        ModuleSpec spec = getViewManagersMap(reactContext).get(viewManagerName);
        // Calls get() on the spec's provider; the cast relies on that object being a ViewManager,
        // otherwise a ClassCastException is thrown.
        return spec != null ? (ViewManager) spec.getProvider().get() : null;
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Switching on a String throws NullPointerException for a null name; each recognised name
        // returns a new module built with reactContext, and any other name returns null.
        switch (name) {
            case "RNSVGSvgViewModule":
                return new SvgViewModule(reactContext);
            case "RNSVGRenderableModule":
                return new RNSVGRenderableManager(reactContext);
            default:
                return null;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public u7.a_2 getReactModuleInfoProvider() {
        try {
            Class<?> reactModuleInfoProviderClass =
                    Class.forName("com.horcrux.svg.SvgPackage$$ReactModuleInfoProvider");
            // Needs an accessible no-argument constructor; the class is instantiated anew on every
            // call to this method.
            return (u7.a_2) reactModuleInfoProviderClass.newInstance();
        } catch (ClassNotFoundException e) {
            // The generated provider class is absent, so build the module infos by hand.
            return new u7.a_2() {
                @Override
                public Map a() {
                    Map reactModuleInfoMap = new HashMap();
                    Class<?>[] moduleList =
                            new Class<?>[] {SvgViewModule.class, RNSVGRenderableManager.class};
                    for (Class<?> moduleClass : moduleList) {
                        // getAnnotation returns null when a class lacks the annotation, and the
                        // name() call below would then throw, so both listed classes must carry
                        // it.
                        t7.a_2 reactModule =
                                moduleClass.getAnnotation(t7.a_2.class);
                        // Name, class name and three flags come straight from the annotation; the
                        // final argument is always true.
                        reactModuleInfoMap.put(
                                reactModule.name(),
                                new ReactModuleInfo(reactModule.name(),
                                moduleClass.getName(),
                                reactModule.canOverrideExistingModule(),
                                reactModule.needsEagerInit(),
                                reactModule.isCxxModule(),
                                true));
                    }
                    return reactModuleInfoMap;
                }
            };
        } catch (InstantiationException | IllegalAccessException e) {
            // Wraps the reflection failure with its cause, so a generated class that exists but
            // cannot be instantiated surfaces as an unchecked exception instead of using the
            // fallback.
            throw new RuntimeException(
                    "No ReactModuleInfoProvider for MyPackage$$ReactModuleInfoProvider", e);
        }
    }

    @Override
    protected List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) {
        // Copies the cached specs into a new list, so callers can modify the list without
        // affecting the map.
        return new ArrayList<>(getViewManagersMap(reactContext).values());
    }
}
