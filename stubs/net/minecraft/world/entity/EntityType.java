// 宿主游戏替身（stand-in for the host game: Minecraft 1.20.1 + Forge 47），只含本模组用到的部分。
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

/** 实体类型：注册 ID，以及该类型的默认最大血量（代替属性表） */
public record EntityType<T extends Entity>(ResourceLocation id, float maxHealth) {
}
