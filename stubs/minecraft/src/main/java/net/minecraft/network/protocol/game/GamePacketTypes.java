// Stand-in for Minecraft's GamePacketTypes: only what draftout uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.resources.Identifier;

/** The kinds of the game protocol's packets, by id. */
public final class GamePacketTypes {
    public static final PacketType<ClientboundAddEntityPacket> CLIENTBOUND_ADD_ENTITY = clientbound("add_entity");
    public static final PacketType<ClientboundAnimatePacket> CLIENTBOUND_ANIMATE = clientbound("animate");
    public static final PacketType<ClientboundBlockDestructionPacket> CLIENTBOUND_BLOCK_DESTRUCTION = clientbound("block_destruction");
    public static final PacketType<ClientboundBlockUpdatePacket> CLIENTBOUND_BLOCK_UPDATE = clientbound("block_update");
    public static final PacketType<ClientboundBossEventPacket> CLIENTBOUND_BOSS_EVENT = clientbound("boss_event");
    public static final PacketType<ClientboundDamageEventPacket> CLIENTBOUND_DAMAGE_EVENT = clientbound("damage_event");
    public static final PacketType<ClientboundEntityEventPacket> CLIENTBOUND_ENTITY_EVENT = clientbound("entity_event");
    public static final PacketType<ClientboundEntityPositionSyncPacket> CLIENTBOUND_ENTITY_POSITION_SYNC = clientbound("entity_position_sync");
    public static final PacketType<ClientboundGameEventPacket> CLIENTBOUND_GAME_EVENT = clientbound("game_event");
    public static final PacketType<ClientboundHurtAnimationPacket> CLIENTBOUND_HURT_ANIMATION = clientbound("hurt_animation");
    public static final PacketType<ClientboundMoveEntityPacket.Pos> CLIENTBOUND_MOVE_ENTITY_POS = clientbound("move_entity_pos");
    public static final PacketType<ClientboundMoveEntityPacket.PosRot> CLIENTBOUND_MOVE_ENTITY_POS_ROT = clientbound("move_entity_pos_rot");
    public static final PacketType<ClientboundMoveEntityPacket.Rot> CLIENTBOUND_MOVE_ENTITY_ROT = clientbound("move_entity_rot");
    public static final PacketType<ClientboundMoveMinecartPacket> CLIENTBOUND_MOVE_MINECART_ALONG_TRACK = clientbound("move_minecart_along_track");
    public static final PacketType<ClientboundPlayerInfoRemovePacket> CLIENTBOUND_PLAYER_INFO_REMOVE = clientbound("player_info_remove");
    public static final PacketType<ClientboundPlayerInfoUpdatePacket> CLIENTBOUND_PLAYER_INFO_UPDATE = clientbound("player_info_update");
    public static final PacketType<ClientboundProjectilePowerPacket> CLIENTBOUND_PROJECTILE_POWER = clientbound("projectile_power");
    public static final PacketType<ClientboundRemoveEntitiesPacket> CLIENTBOUND_REMOVE_ENTITIES = clientbound("remove_entities");
    public static final PacketType<ClientboundRemoveMobEffectPacket> CLIENTBOUND_REMOVE_MOB_EFFECT = clientbound("remove_mob_effect");
    public static final PacketType<ClientboundRotateHeadPacket> CLIENTBOUND_ROTATE_HEAD = clientbound("rotate_head");
    public static final PacketType<ClientboundSectionBlocksUpdatePacket> CLIENTBOUND_SECTION_BLOCKS_UPDATE = clientbound("section_blocks_update");
    public static final PacketType<ClientboundSetEntityDataPacket> CLIENTBOUND_SET_ENTITY_DATA = clientbound("set_entity_data");
    public static final PacketType<ClientboundSetEntityLinkPacket> CLIENTBOUND_SET_ENTITY_LINK = clientbound("set_entity_link");
    public static final PacketType<ClientboundSetEntityMotionPacket> CLIENTBOUND_SET_ENTITY_MOTION = clientbound("set_entity_motion");
    public static final PacketType<ClientboundSetEquipmentPacket> CLIENTBOUND_SET_EQUIPMENT = clientbound("set_equipment");
    public static final PacketType<ClientboundSetExperiencePacket> CLIENTBOUND_SET_EXPERIENCE = clientbound("set_experience");
    public static final PacketType<ClientboundSetHealthPacket> CLIENTBOUND_SET_HEALTH = clientbound("set_health");
    public static final PacketType<ClientboundSetHeldSlotPacket> CLIENTBOUND_SET_HELD_SLOT = clientbound("set_held_slot");
    public static final PacketType<ClientboundSetPassengersPacket> CLIENTBOUND_SET_PASSENGERS = clientbound("set_passengers");
    public static final PacketType<ClientboundSetTimePacket> CLIENTBOUND_SET_TIME = clientbound("set_time");
    public static final PacketType<ClientboundSystemChatPacket> CLIENTBOUND_SYSTEM_CHAT = clientbound("system_chat");
    public static final PacketType<ClientboundTakeItemEntityPacket> CLIENTBOUND_TAKE_ITEM_ENTITY = clientbound("take_item_entity");
    public static final PacketType<ClientboundTeleportEntityPacket> CLIENTBOUND_TELEPORT_ENTITY = clientbound("teleport_entity");
    public static final PacketType<ClientboundUpdateAttributesPacket> CLIENTBOUND_UPDATE_ATTRIBUTES = clientbound("update_attributes");
    public static final PacketType<ClientboundUpdateMobEffectPacket> CLIENTBOUND_UPDATE_MOB_EFFECT = clientbound("update_mob_effect");
    public static final PacketType<ServerboundMovePlayerPacket.PosRot> SERVERBOUND_MOVE_PLAYER_POS_ROT = serverbound("move_player_pos_rot");
    public static final PacketType<ServerboundPlayerActionPacket> SERVERBOUND_PLAYER_ACTION = serverbound("player_action");
    public static final PacketType<ServerboundPlayerCommandPacket> SERVERBOUND_PLAYER_COMMAND = serverbound("player_command");
    public static final PacketType<ServerboundPlayerLoadedPacket> SERVERBOUND_PLAYER_LOADED = serverbound("player_loaded");
    public static final PacketType<ServerboundSetCarriedItemPacket> SERVERBOUND_SET_CARRIED_ITEM = serverbound("set_carried_item");
    public static final PacketType<ServerboundSwingPacket> SERVERBOUND_SWING = serverbound("swing");

    private GamePacketTypes() {
    }

    private static <T extends Packet<ClientGamePacketListener>> PacketType<T> clientbound(String id) {
        return new PacketType<>(PacketFlow.CLIENTBOUND, Identifier.withDefaultNamespace(id));
    }

    private static <T extends Packet<ServerGamePacketListener>> PacketType<T> serverbound(String id) {
        return new PacketType<>(PacketFlow.SERVERBOUND, Identifier.withDefaultNamespace(id));
    }
}
