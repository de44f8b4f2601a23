// Stand-in for DataFixerUpper's RecordCodecBuilder: builds codecs for records from field codecs and getters.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field group of record type O: its codec and how to read it from an O. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** {@code create(i -> i.group(fields...).apply(i, Constructor::new))}: a codec of a map (object). */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    private <T> DataResult<Map<String, T>> encodeField(O object, DynamicOps<T> ops, Map<String, T> prefix) {
        return codec.encode(getter.apply(object), ops, prefix);
    }

    /** The whole record: all fields encoded in order, and decoded then passed to the factory. */
    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> combine(Function<Object[], O> factory,
            RecordCodecBuilder<O, ?>... fields) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.length];
                for (int k = 0; k < fields.length; k++) {
                    DataResult<?> field = fields[k].codec.decode(ops, input);
                    // Decoding stops at the first field that fails and reports only that field's
                    // message, whereas DataFixerUpper's builder applies every field and joins the
                    // messages of all failing ones.
                    if (field instanceof DataResult.Error<?> error) {
                        return DataResult.error(error.messageSupplier());
                    }
                    values[k] = field.getOrThrow();
                }
                return DataResult.success(factory.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                DataResult<Map<String, T>> result = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    result = result.flatMap(map -> field.encodeField(input, ops, map));
                }
                return result;
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    /**
     * Only groups of one to four fields exist here, whereas DataFixerUpper's Instance takes up to
     * sixteen.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    @SuppressWarnings("unchecked")
    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is ignored in this stub and the fields are combined directly,
         * whereas in DataFixerUpper the instance is the applicative that joins the field codecs.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> factory) {
            return combine(v -> factory.apply((F1) v[0]), f1);
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> factory) {
            return combine(v -> factory.apply((F1) v[0], (F2) v[1]), f1, f2);
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> factory) {
            return combine(v -> factory.apply((F1) v[0], (F2) v[1], (F3) v[2]), f1, f2, f3);
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> factory) {
            return combine(v -> factory.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]), f1, f2, f3, f4);
        }
    }
}
