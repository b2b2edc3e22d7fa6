/*
 * Describes one of four operation kinds paired with a count. Each data class fixes its own op and
 * rebuilds itself through withCount, so a caller can change the count without knowing which kind
 * it holds. Instances are immutable; a new count always means a new object.
 */
package com.welredor.queryengine.state

interface PrimitiveOperation {
  enum class Op {
    ADD,
    MUL,
    MAX,
    MIN,
  }

  val op: Op
  /**
   * Defaults to 1 in all four implementations; no range check is made, so zero or negative counts
   * are kept as given.
   */
  val count: Int

  /**
   * Returns a new instance of the same kind with only the count replaced; the receiver is left
   * unchanged.
   */
  fun withCount(count: Int): PrimitiveOperation

  data class AddOperation(override val count: Int = 1) : PrimitiveOperation {
    /**
     * Declared in the class body, so op is left out of the generated equals, hashCode and copy;
     * equality rests on class and count alone.
     */
    override val op: Op = Op.ADD

    override fun withCount(count: Int): PrimitiveOperation {
      return AddOperation(count)
    }

    /**
     * Replaces the generated text, so output shows the count as n but not the op field:
     * AddOperation(3) prints Add(n=3).
     */
    override fun toString(): String {
      return "Add(n=$count)"
    }
  }

  data class MulOperation(override val count: Int = 1) : PrimitiveOperation {
    override val op: Op = Op.MUL

    override fun withCount(count: Int): PrimitiveOperation {
      return MulOperation(count)
    }

    override fun toString(): String {
      return "Mul(n=$count)"
    }
  }

  data class MaxOperation(override val count: Int = 1) : PrimitiveOperation {
    override val op: Op = Op.MAX

    override fun withCount(count: Int): PrimitiveOperation {
      return MaxOperation(count)
    }

    override fun toString(): String {
      return "Max(n=$count)"
    }
  }

  data class MinOperation(override val count: Int = 1) : PrimitiveOperation {
    override val op: Op = Op.MIN

    override fun withCount(count: Int): PrimitiveOperation {
      return MinOperation(count)
    }

    override fun toString(): String {
      return "Min(n=$count)"
    }
  }
}
