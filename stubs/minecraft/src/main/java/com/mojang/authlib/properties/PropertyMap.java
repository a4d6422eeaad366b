// Stand-in for Mojang's PropertyMap: only what draftout uses.
package com.mojang.authlib.properties;

import com.google.common.collect.Multimap;

public record PropertyMap(Multimap<String, Property> properties) {
}
