/*
 * Data-generation entry point that creates one pack and adds the language provider to it by
 * constructor reference.
 */
package com.calberia.draftout.datagen;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class DraftoutDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator generator) {
        generator.createPack().addProvider(DraftoutLanguageProvider::new);
    }
}
