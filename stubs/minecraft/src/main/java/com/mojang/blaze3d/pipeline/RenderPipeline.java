// Stand-in for Mojang's RenderPipeline: only what draftout uses.
// A name only; the stand-in draws nothing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
